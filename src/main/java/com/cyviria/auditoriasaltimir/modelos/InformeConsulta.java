/*
 * One question of a report area. It is identified by the chain of report, template, section, area
 * and question ids, and holds a description, an answer type, a text answer and an integer value. A
 * modified flag lets callers mark answers that have changed; nothing in this class sets it except
 * setModified.
 */
package com.cyviria.auditoriasaltimir.modelos;

import java.io.Serializable;

public class InformeConsulta implements Serializable {
    private int mIdInforme;
    private int mIdPlantilla;
    private int mIdPlantillaApartado;
    private int mIdPlantillaArea;
    private int mIdPlantillaConsulta;

    private String mDescripcion;
    private String mTipoRespuesta;
    private String mRespuesta;
    /**
     * An int kept alongside the text answer. It defaults to 0, and this class puts no range on it.
     */
    private int mValor;

    /**
     * Starts false and changes only through setModified; hasModified reads it back.
     */
    private boolean mModified = false;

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

    public int getIdPlantillaConsulta() {
        return mIdPlantillaConsulta;
    }

    public void setIdPlantillaConsulta(int idPlantillaConsulta) {
        mIdPlantillaConsulta = idPlantillaConsulta;
    }

    public String getDescripcion() {
        return mDescripcion;
    }

    public void setDescripcion(String descripcion) {
        mDescripcion = descripcion;
    }

    public String getTipoRespuesta() {
        return mTipoRespuesta;
    }

    public void setTipoRespuesta(String tipoRespuesta) {
        mTipoRespuesta = tipoRespuesta;
    }
    public String getRespuesta() {
        return mRespuesta;
    }

    public void setRespuesta(String respuesta) {
        mRespuesta = respuesta;
    }

    public int getValor() {
        return mValor;
    }

    public void setValor(int valor) {
        mValor = valor;
    }

    public boolean hasModified() {
        return mModified;
    }

    public void setModified(boolean modified) {
        mModified = modified;
    }
}
