/*
 * Holds a user's id, email and name, with one getter and one setter per field and no checks, so
 * any of them may be null.
 */
package com.cyviria.auditoriasaltimir.modelos;

/**
 * Usuari autenticat pel servei web.
 */
public class Usuario {
    private String mId;
    private String mEmail;
    private String mNombre;

    public String getId() {
        return mId;
    }

    public void setId(String id) {
        mId = id;
    }

    public String getEmail() {
        return mEmail;
    }

    public void setEmail(String email) {
        mEmail = email;
    }

    public String getNombre() {
        return mNombre;
    }

    public void setNombre(String nombre) {
        mNombre = nombre;
    }
}
