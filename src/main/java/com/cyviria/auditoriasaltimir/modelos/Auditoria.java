/*
 * Holds one audit's ids, its date and time as text, a done flag, the client, user and template
 * details shown with it, and its list of InformeApartado sections. The no-argument constructor
 * starts the int ids at -1 and most text fields at empty strings, so a fresh object can be read
 * without null checks on those fields; mUsuarioEmail is the exception and stays null.
 * getParentListItem passes the sections to the expandable list. compareTo orders audits by parsing
 * each one's date and time strings together.
 */
package com.cyviria.auditoriasaltimir.modelos;

import com.bignerdranch.expandablerecyclerview.Model.ParentListItem;
import com.cyviria.auditoriasaltimir.utilidades.Utilidades;

import java.io.Serializable;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

public class Auditoria implements Serializable, Comparable<Auditoria> {
    /**
     * The constructor starts this id and the next two int ids at -1 rather than the Java default
     * of 0.
     */
    private int mIdAuditoria;
    private int mIdCliente;
    private int mIdPlantilla;
    private String mIdUsuario;
    /**
     * Date and time are kept as separate strings. compareTo joins them with a space before
     * parsing, so both must fit the chosen pattern or the comparison yields 0.
     */
    private String mFecha;
    private String mHora;
    private boolean mRealizada;
    private String mEstablecimiento;
    private String mDescripcion;
    private String mClienteNombre;
    private String mUsuarioNombre;
    private String mClienteTelefono;
    private String mClienteEmail;
    private String mUsuarioEmail;
    private String mPlantillaDescripcion;
    /**
     * The constructor creates this as an empty list. setApartados replaces the list reference
     * itself and does not copy it.
     */
    private List<InformeApartado> mApartados;

    //<editor-fold desc="Constructor">
    public Auditoria(){
        mIdAuditoria = -1;
        mIdCliente = -1;
        mIdPlantilla = -1;
        mIdUsuario = "";
        mFecha = "";
        mHora = "";
        mRealizada = false;
        mEstablecimiento = "";
        mDescripcion = "";
        mClienteNombre = "";
        mUsuarioNombre = "";
        mClienteTelefono = "";
        mClienteEmail = "";
        mPlantillaDescripcion = "";
        mApartados = new ArrayList<>();
    }
    //</editor-fold>
    //<editor-fold desc="Getters & Setters">
    public int getIdAuditoria() {
        return mIdAuditoria;
    }

    public void setIdAuditoria(int idAuditoria) {
        mIdAuditoria = idAuditoria;
    }

    public int getIdCliente() {
        return mIdCliente;
    }

    public void setIdCliente(int idCliente) {
        mIdCliente = idCliente;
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

    public String getFecha() {
        return mFecha;
    }

    public void setFecha(String fecha) {
        mFecha = fecha;
    }

    public String getHora() {
        return mHora;
    }

    public void setHora(String hora) {
        mHora = hora;
    }

    public boolean isRealizada() {
        return mRealizada;
    }

    public void setRealizada(boolean realizada) {
        mRealizada = realizada;
    }

    public String getEstablecimiento() {
        return mEstablecimiento;
    }

    public void setEstablecimiento(String establecimiento) {
        mEstablecimiento = establecimiento;
    }

    public String getDescripcion() {
        return mDescripcion;
    }

    public void setDescripcion(String descripcion) {
        mDescripcion = descripcion;
    }

    public String getClienteNombre() {
        return mClienteNombre;
    }

    public void setClienteNombre(String clienteNombre) {
        mClienteNombre = clienteNombre;
    }

    public String getClienteTelefono() {
        return mClienteTelefono;
    }

    public void setClienteTelefono(String clienteTelefono) {
        mClienteTelefono = clienteTelefono;
    }

    public String getClienteEmail() {
        return mClienteEmail;
    }

    public void setClienteEmail(String clienteEmail) {
        mClienteEmail = clienteEmail;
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

    public String getPlantillaDescripcion() {
        return mPlantillaDescripcion;
    }

    public void setPlantillaDescripcion(String plantillaDescripcion) {
        mPlantillaDescripcion = plantillaDescripcion;
    }
    public List<InformeApartado> getApartados() {
        return mApartados;
    }

    public void setApartados(List<InformeApartado> apartados) {
        mApartados = apartados;
    }

    /**
     * Builds a new list typed as ParentListItem because Java generics do not let a
     * List<InformeApartado> be passed where a List<ParentListItem> is expected. Each element is
     * the same InformeApartado object, kept in the same order. With no sections the result is an
     * empty list.
     */
    public List<ParentListItem> getParentListItem(){
        List<ParentListItem> aux = new ArrayList<>();
        for (InformeApartado ia : mApartados) {
            aux.add(ia);
        }
        return aux;
    }

    //</editor-fold>

    @Override
    public int compareTo(Auditoria o) {
        // The pattern is chosen from this object's date length only, then used for both sides.
        // "05/03/24" has 8 characters and selects the two-digit year pattern, while "05/03/2024"
        // has 10 and selects the four-digit one.
        String path;
        if (mFecha.length() < 10)
            path = "dd/MM/yy HH:mm";
        else
            path = "dd/MM/yyyy HH:mm";
        try {
            // Compares date plus time, for example "05/03/2024 09:30"; HH reads the hour of a
            // 24-hour clock, so 12:30 comes after 09:30.
            return Utilidades.parseDate(mFecha + " " + mHora, path).compareTo(Utilidades.parseDate(o.getFecha() + " " + o.getHora(), path));

        } catch (ParseException e) {
            // A date or time that fails to parse is only logged. Execution then falls through to
            // return 0, so that pair counts as equal when sorting.
            e.printStackTrace();
        }
        return 0;
    }
}
