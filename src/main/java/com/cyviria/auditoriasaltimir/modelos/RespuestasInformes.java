/*
 * Wraps a list of RespuestaInforme objects in one object. The list stays null until
 * setRespuestaInformes stores the caller's reference.
 */
package com.cyviria.auditoriasaltimir.modelos;

import java.util.List;

public class RespuestasInformes {
    private List<RespuestaInforme> mRespuestaInformes;

    public List<RespuestaInforme> getRespuestaInformes() {
        return mRespuestaInformes;
    }

    public void setRespuestaInformes(List<RespuestaInforme> respuestaInformes) {
        mRespuestaInformes = respuestaInformes;
    }
}
