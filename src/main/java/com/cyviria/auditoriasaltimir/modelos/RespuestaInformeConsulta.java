/*
 * The answer to a single question as sent back in a report. The report, template, section, area
 * and question ids locate it, and the answer type, text answer and integer value hold what was
 * answered. Compared with InformeConsulta, it drops the description and the modified flag, and it
 * is not Serializable.
 */
package com.cyviria.auditoriasaltimir.modelos;

public class RespuestaInformeConsulta {
    private int mIdInforme;
    private int mIdPlantilla;
    private int mIdPlantillaApartado;
    private int mIdPlantillaArea;
    private int mIdPlantillaConsulta;

    private String mTipoRespuesta;
    private String mRespuesta;
    /**
     * Defaults to 0 if never set, and the class places no limit on its range.
     */
    private int mValor;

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
}
