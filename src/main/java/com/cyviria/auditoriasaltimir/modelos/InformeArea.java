/*
 * One area inside a report section. It carries the report, template, section and area ids that
 * place it in the template, plus a description, the InformeConsulta questions asked for it and an
 * incidencias text. It is the child row type that InformeApartado gives to the expandable list.
 */
package com.cyviria.auditoriasaltimir.modelos;

import java.io.Serializable;
import java.util.List;

public class InformeArea implements Serializable {
    private int mIdInforme;
    private int mIdPlantilla;
    private int mIdPlantillaApartado;
    private int mIdPlantillaArea;
    private String mDescripcion;
    /**
     * Null until setConsultas is called. The setter stores the caller's list reference, so later
     * changes to that list show up here too.
     */
    private List<InformeConsulta> mConsultas;
    private String mIncidencias;
//<editor-fold desc="Getters & Setters">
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

    public String getDescripcion() {
        return mDescripcion;
    }

    public void setDescripcion(String descripcion) {
        mDescripcion = descripcion;
    }

    public List<InformeConsulta> getConsultas() {
        return mConsultas;
    }

    public void setConsultas(List<InformeConsulta> consultas) {
        mConsultas = consultas;
    }

    public String getIncidencias() {
        return mIncidencias;
    }

    public void setIncidencias(String incidencias) {
        mIncidencias = incidencias;
    }
//</editor-fold>
}
