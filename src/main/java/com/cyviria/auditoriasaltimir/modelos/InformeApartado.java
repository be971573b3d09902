/*
 * A report section that the expandable list library shows as a parent row, with its InformeArea
 * objects as the child rows below it. Besides the description, it stores the report, template and
 * template-section ids.
 */
package com.cyviria.auditoriasaltimir.modelos;

import com.bignerdranch.expandablerecyclerview.Model.ParentListItem;

import java.io.Serializable;
import java.util.List;

public class InformeApartado implements Serializable, ParentListItem {

    private int mIdInforme;
    private int mIdPlantilla;
    private int mIdPlantillaApartado;
    private String mDescripcion;
    private List<InformeArea> mAreas;
    /**
     * The library takes the child rows from this list. It is the same list that setAreas stored,
     * and it is null until setAreas is called.
     */
    @Override
    public List<?> getChildItemList() {
        return mAreas;
    }

    /**
     * Returning true makes every section start expanded, so its areas show without a tap.
     */
    @Override
    public boolean isInitiallyExpanded() {
        return true;
    }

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

    public String getDescripcion() {
        return mDescripcion;
    }

    public void setDescripcion(String descripcion) {
        mDescripcion = descripcion;
    }

    public void setAreas(List<InformeArea> areas) {
        mAreas = areas;
    }
    public List<InformeArea> getAreas() {
        return mAreas;
    }
    //</editor-fold>
}
