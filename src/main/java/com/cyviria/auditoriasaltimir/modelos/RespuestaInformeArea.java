/*
 * Holds the answers for one area of a report: the ids that locate the area in the template, the
 * RespuestaInformeConsulta answers, the RespuestaInformeAreaFoto photos and an incidencias text.
 * The constructor creates only the answer list.
 */
package com.cyviria.auditoriasaltimir.modelos;

import java.util.ArrayList;
import java.util.List;

public class RespuestaInformeArea {
    private int mIdInforme;
    private int mIdPlantilla;
    private int mIdPlantillaApartado;
    private int mIdPlantillaArea;

    private List<RespuestaInformeConsulta> mConsultas;
    /**
     * Unlike mConsultas, this list is not created by the constructor. addFoto therefore needs an
     * earlier setFotos call with a non-null list.
     */
    private List<RespuestaInformeAreaFoto> mFotos;
    private String mIncidencias;

    public RespuestaInformeArea() {
        mConsultas = new ArrayList<>();
    }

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
        this.mIdPlantillaApartado = idPlantillaApartado;
    }

    public int getIdPlantillaArea() {
        return mIdPlantillaArea;
    }

    public void setIdPlantillaArea(int idPlantillaArea) {
        mIdPlantillaArea = idPlantillaArea;
    }

    public String getIncidencias() {
        return mIncidencias;
    }

    public void setIncidencias(String incidencias) {
        mIncidencias = incidencias;
    }

    public List<RespuestaInformeAreaFoto> getFotos() {
        return mFotos;
    }

    public void setFotos(List<RespuestaInformeAreaFoto> fotos) {
        mFotos = fotos;
    }

    public List<RespuestaInformeConsulta> getConsultas() {
        return mConsultas;
    }

    /**
     * Replaces the empty list built by the constructor with the caller's own list reference.
     */
    public void setConsultas(List<RespuestaInformeConsulta> consultas) {
        mConsultas = consultas;
    }

    public void addFoto(RespuestaInformeAreaFoto foto) {
        mFotos.add(foto);
    }
}
