/*
 * Holds the audit id, recipient, subject and message that EnviarCorreoFragment copies from its
 * form before sending.
 */
package com.cyviria.auditoriasaltimir.modelos;

/**
 * Correu sobre una auditoria, que SyncData.enviarCorreo envia serialitzat amb Gson.
 */
public class Email {
    /**
     * Set only through the setters below; no getters exist in this class.
     */
    private int mIdAuditoria;
    private String mDestinatario;
    private String mAsunto;
    private String mMensaje;

    public void setIdAuditoria(int idAuditoria) {
        mIdAuditoria = idAuditoria;
    }

    public void setDestinatario(String destinatario) {
        mDestinatario = destinatario;
    }

    public void setAsunto(String asunto) {
        mAsunto = asunto;
    }

    public void setMensaje(String mensaje) {
        mMensaje = mensaje;
    }
}
