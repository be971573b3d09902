/*
 * Describes one photo taken for a report area. It is identified by report, template, section, area
 * and photo ids, and also holds a path, an encoded image string and a user. getPhotoFilename
 * builds a file name prefix from the ids and the current time.
 */
package com.cyviria.auditoriasaltimir.modelos;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class RespuestaInformeAreaFoto implements Serializable {
    private int mIdInforme;
    private int mIdPlantilla;
    private int mIdPlantillaApartado;
    private int mIdPlantillaArea;
    private int mIdPlantillaAreaFoto;
    private String mPath;
    private String mEncodedImage;
    private String mUsuario;

    public int getIdInforme() {
        return mIdInforme;
    }

    public void setIdInforme(int idInforme) {
        mIdInforme = idInforme;
    }

    public int getIdPlantilla() {
        return mIdPlantilla;
    }

    public void setIdPlantilla(int idPlantilla) {
        mIdPlantilla = idPlantilla;
    }

    public int getIdPlantillaApartado() {
        return mIdPlantillaApartado;
    }

    public void setIdPlantillaApartado(int idPlantillaApartado) {
        mIdPlantillaApartado = idPlantillaApartado;
    }

    public int getIdPlantillaArea() {
        return mIdPlantillaArea;
    }

    public void setIdPlantillaArea(int idPlantillaArea) {
        mIdPlantillaArea = idPlantillaArea;
    }

    public int getIdPlantillaAreaFoto() {
        return mIdPlantillaAreaFoto;
    }

    public void setIdPlantillaAreaFoto(int idPlantillaAreaFoto) {
        mIdPlantillaAreaFoto = idPlantillaAreaFoto;
    }

    public String getPath() {
        return mPath;
    }

    public void setPath(String path) {
        mPath = path;
    }

    /**
     * Builds the name from four of the ids and the current local time in the form yyMMddHHmmss;
     * mIdPlantilla is left out. For ids 12, 3, 7 and 1, the result is "IMG_12-3-7-1_" followed by
     * the 12-digit timestamp and a trailing underscore. The time is read on every call, so calls
     * made in different seconds give different names.
     */
    public String getPhotoFilename() {
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat formatDate = new SimpleDateFormat("yyMMddHHmmss");
        String fecha = formatDate.format(calendar.getTime());
        return "IMG_" + mIdInforme + "-" + mIdPlantillaApartado + "-" + mIdPlantillaArea + "-" + mIdPlantillaAreaFoto + "_" + fecha + "_";
    }

    public String getEncodedImage() {
        return mEncodedImage;
    }

    public void setEncodedImage(String encodedImage) {
        mEncodedImage = encodedImage;
    }

    public String getUsuario() {
        return mUsuario;
    }

    public void setUsuario(String usuario) {
        mUsuario = usuario;
    }
}
