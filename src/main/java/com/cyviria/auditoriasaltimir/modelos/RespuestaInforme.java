/*
 * Collects the answers given for one report: the report and template ids, the user's id, email and
 * name, a list of RespuestaInformeArea answers, and a finished flag that starts false. Unlike the
 * Informe* classes, it is not Serializable.
 */
package com.cyviria.auditoriasaltimir.modelos;

import java.util.List;

public class RespuestaInforme {
    private int mIdInforme;
    private int mIdPlantilla;
    private String mIdUsuario;
    private String mUsuarioEmail;
    private String mUsuarioNombre;
    private List<RespuestaInformeArea> mAreas;
    private boolean mFinalizado = false;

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

    public String getIdUsuario() {
        return mIdUsuario;
    }

    public void setIdUsuario(String idUsuario) {
        mIdUsuario = idUsuario;
    }

    public String getUsuarioEmail() {
        return mUsuarioEmail;
    }

    public void setUsuarioEmail(String usuarioEmail) {
        mUsuarioEmail = usuarioEmail;
    }

    public String getUsuarioNombre() {
        return mUsuarioNombre;
    }

    public void setUsuarioNombre(String usuarioNombre) {
        mUsuarioNombre = usuarioNombre;
    }

    public List<RespuestaInformeArea> getAreas() {
        return mAreas;
    }

    /**
     * Appends to the list last passed to setAreas, so setAreas must first be called with a
     * non-null list. No constructor creates this list.
     */
    public void addArea(RespuestaInformeArea area) {
        mAreas.add(area);
    }

    public void setAreas(List<RespuestaInformeArea> areas) {
        mAreas = areas;
    }

    public boolean isFinalizado() {
        return mFinalizado;
    }

    public void setFinalizado(boolean finalizado) {
        mFinalizado = finalizado;
    }
}
