/*
 * Turns the current row of a query cursor into one model object, with a getter for each table,
 * reading every column by the name defined in AuditoriaDbSchema. Callers wrap a cursor from a
 * query on one table, move it to a row with the usual Cursor methods, and call the getter that
 * matches that table. The getters never move the cursor, so a loop calls one getter per row.
 * realizada and finalizado are declared TEXT but read as integers and turned into booleans.
 */
package com.cyviria.auditoriasaltimir.database;

import android.database.Cursor;
import android.database.CursorWrapper;

import com.cyviria.auditoriasaltimir.modelos.Auditoria;
import com.cyviria.auditoriasaltimir.modelos.InformeApartado;
import com.cyviria.auditoriasaltimir.modelos.InformeArea;
import com.cyviria.auditoriasaltimir.modelos.InformeConsulta;
import com.cyviria.auditoriasaltimir.modelos.RespuestaInforme;
import com.cyviria.auditoriasaltimir.modelos.RespuestaInformeArea;
import com.cyviria.auditoriasaltimir.modelos.RespuestaInformeAreaFoto;
import com.cyviria.auditoriasaltimir.modelos.RespuestaInformeConsulta;

/**
 * Every method reads the row the wrapped cursor points at now, so the cursor must be on a valid
 * row, such as after moveToFirst or moveToNext returned true; CursorWrapper passes close through,
 * so closing the wrapper closes the wrapped cursor.
 */
public class AltimirCursorWrapper extends CursorWrapper{
    /**
     * Keeps the given cursor at its current position, so rows already moved past are not read
     * again.
     */
    public AltimirCursorWrapper(Cursor cursor){
        super(cursor);
    }

    /**
     * Needs a cursor over auditorias that selects all fifteen columns, since each is looked up by
     * name with getColumnIndex, which returns -1 for a column not in the projection. Values go
     * into locals first and are then set on a new Auditoria, so each call returns a fresh object.
     */
    public Auditoria getAuditoria(){
        int id_auditoria = getInt(getColumnIndex(AuditoriaDbSchema.AuditoriaTable.Cols.ID_AUDITORIA));
        int id_cliente = getInt(getColumnIndex(AuditoriaDbSchema.AuditoriaTable.Cols.ID_CLIENTE));
        int id_plantilla = getInt(getColumnIndex(AuditoriaDbSchema.AuditoriaTable.Cols.ID_PLANTILLA));
        String id_usuario = getString(getColumnIndex(AuditoriaDbSchema.AuditoriaTable.Cols.ID_USUARIO));
        // The TEXT column holds the flag as text, and getInt converts it to a number, so a stored
        // 1 reads as 1.
        int realizada = getInt(getColumnIndex(AuditoriaDbSchema.AuditoriaTable.Cols.REALIZADA));
        String fecha = getString(getColumnIndex(AuditoriaDbSchema.AuditoriaTable.Cols.FECHA));
        String hora = getString(getColumnIndex(AuditoriaDbSchema.AuditoriaTable.Cols.HORA));
        String establecimiento = getString(getColumnIndex(AuditoriaDbSchema.AuditoriaTable.Cols.ESTABLECIMIENTO));
        String descripcion = getString(getColumnIndex(AuditoriaDbSchema.AuditoriaTable.Cols.DESCRIPCION));
        String c_nombre = getString(getColumnIndex(AuditoriaDbSchema.AuditoriaTable.Cols.CLIENTE_NOMBRE));
        String c_telefono = getString(getColumnIndex(AuditoriaDbSchema.AuditoriaTable.Cols.CLIENTE_TELEFONO));
        String c_email = getString(getColumnIndex(AuditoriaDbSchema.AuditoriaTable.Cols.CLIENTE_EMAIL));
        String u_nombre = getString(getColumnIndex(AuditoriaDbSchema.AuditoriaTable.Cols.USUARIO_NOMBRE));
        String u_email = getString(getColumnIndex(AuditoriaDbSchema.AuditoriaTable.Cols.USUARIO_EMAIL));
        String p_descripcion = getString(getColumnIndex(AuditoriaDbSchema.AuditoriaTable.Cols.PLANTILLA_DESCRIPCION));

        Auditoria aux = new Auditoria();
        aux.setIdAuditoria(id_auditoria);
        aux.setIdCliente(id_cliente);
        aux.setIdPlantilla(id_plantilla);
        // Only exactly 1 counts as done: 0, 2 or any other number gives false.
        aux.setRealizada(realizada == 1);
        aux.setIdUsuario(id_usuario);
        aux.setFecha(fecha);
        aux.setHora(hora);
        aux.setEstablecimiento(establecimiento);
        aux.setDescripcion(descripcion);
        aux.setClienteNombre(c_nombre);
        aux.setClienteTelefono(c_telefono);
        aux.setClienteEmail(c_email);
        aux.setUsuarioNombre(u_nombre);
        aux.setPlantillaDescripcion(p_descripcion);
        aux.setUsuarioEmail(u_email);
        return aux;
    }

    /**
     * Reads an informe_apartado row; the three key ids and descripcion go straight into the new
     * object without locals.
     */
    public InformeApartado getApartado(){
        InformeApartado aux = new InformeApartado();
        aux.setIdInforme(getInt(getColumnIndex(AuditoriaDbSchema.InformeApartadoTable.Cols.ID_INFORME)));
        aux.setIdPlantilla(getInt(getColumnIndex(AuditoriaDbSchema.InformeApartadoTable.Cols.ID_PLANTILLA)));
        aux.setIdPlantillaApartado(getInt(getColumnIndex(AuditoriaDbSchema.InformeApartadoTable.Cols.ID_PLANTILLA_APARTADO)));
        aux.setDescripcion(getString(getColumnIndex(AuditoriaDbSchema.InformeApartadoTable.Cols.DESCRIPCION)));
        return aux;
    }

    /**
     * Reads an informe_area row, taking both descripcion and incidencias.
     */
    public InformeArea getArea(){
        InformeArea aux = new InformeArea();
        aux.setIdInforme(getInt(getColumnIndex(AuditoriaDbSchema.InformeAreaTable.Cols.ID_INFORME)));
        aux.setIdPlantilla(getInt(getColumnIndex(AuditoriaDbSchema.InformeAreaTable.Cols.ID_PLANTILLA)));
        aux.setIdPlantillaApartado(getInt(getColumnIndex(AuditoriaDbSchema.InformeAreaTable.Cols.ID_PLANTILLA_APARTADO)));
        aux.setIdPlantillaArea(getInt(getColumnIndex(AuditoriaDbSchema.InformeAreaTable.Cols.ID_PLANTILLA_AREA)));
        aux.setDescripcion(getString(getColumnIndex(AuditoriaDbSchema.InformeAreaTable.Cols.DESCRIPCION)));
        aux.setIncidencias(getString(getColumnIndex(AuditoriaDbSchema.InformeAreaTable.Cols.INCIDENCIAS)));
        return aux;
    }

    /**
     * Reads an informe_consulta row; unlike getRespuestaInformeConsulta it also reads descripcion,
     * so the cursor must select that column, which respuesta_informe_consulta does not have.
     */
    public InformeConsulta getConsulta(){
        InformeConsulta aux = new InformeConsulta();
        aux.setIdInforme(getInt(getColumnIndex(AuditoriaDbSchema.InformeConsultaTable.Cols.ID_INFORME)));
        aux.setIdPlantilla(getInt(getColumnIndex(AuditoriaDbSchema.InformeConsultaTable.Cols.ID_PLANTILLA)));
        aux.setIdPlantillaApartado(getInt(getColumnIndex(AuditoriaDbSchema.InformeConsultaTable.Cols.ID_PLANTILLA_APARTADO)));
        aux.setIdPlantillaArea(getInt(getColumnIndex(AuditoriaDbSchema.InformeConsultaTable.Cols.ID_PLANTILLA_AREA)));
        aux.setIdPlantillaConsulta(getInt(getColumnIndex(AuditoriaDbSchema.InformeConsultaTable.Cols.ID_PLANTILLA_CONSULTA)));
        aux.setTipoRespuesta(getString(getColumnIndex(AuditoriaDbSchema.InformeConsultaTable.Cols.TIPO_RESPUESTA)));
        aux.setRespuesta(getString(getColumnIndex(AuditoriaDbSchema.InformeConsultaTable.Cols.RESPUESTA)));
        aux.setValor(getInt(getColumnIndex(AuditoriaDbSchema.InformeConsultaTable.Cols.VALOR)));
        aux.setDescripcion(getString(getColumnIndex(AuditoriaDbSchema.InformeConsultaTable.Cols.DESCRIPCION)));
        return aux;
    }

    /**
     * Reads a respuesta_informe row; finalizado is declared TEXT, and it is read as an integer and
     * mapped to a boolean the same way as realizada.
     */
    public RespuestaInforme getRespuestaInforme(){
        int id_informe = getInt(getColumnIndex(AuditoriaDbSchema.RespuestaInformeTable.Cols.ID_INFORME));
        int id_plantilla = getInt(getColumnIndex(AuditoriaDbSchema.RespuestaInformeTable.Cols.ID_PLANTILLA));
        String id_usuario = getString(getColumnIndex(AuditoriaDbSchema.RespuestaInformeTable.Cols.ID_USUARIO));
        int finalizado = getInt(getColumnIndex(AuditoriaDbSchema.RespuestaInformeTable.Cols.FINALIZADO));
        String u_nombre = getString(getColumnIndex(AuditoriaDbSchema.RespuestaInformeTable.Cols.USUARIO_NOMBRE));
        String u_email = getString(getColumnIndex(AuditoriaDbSchema.RespuestaInformeTable.Cols.USUARIO_EMAIL));

        RespuestaInforme aux = new RespuestaInforme();
        aux.setIdInforme(id_informe);
        aux.setIdPlantilla(id_plantilla);
        // true only when the stored value reads as exactly 1; a stored 0 gives false.
        aux.setFinalizado(finalizado == 1);
        aux.setIdUsuario(id_usuario);
        aux.setUsuarioNombre(u_nombre);
        aux.setUsuarioEmail(u_email);
        return aux;
    }

    /**
     * Reads a respuesta_informe_area row: the four-part key plus incidencias, with no descripcion.
     */
    public RespuestaInformeArea getRespuestaInformeArea(){
        RespuestaInformeArea aux = new RespuestaInformeArea();
        aux.setIdInforme(getInt(getColumnIndex(AuditoriaDbSchema.RespuestaInformeAreaTable.Cols.ID_INFORME)));
        aux.setIdPlantilla(getInt(getColumnIndex(AuditoriaDbSchema.RespuestaInformeAreaTable.Cols.ID_PLANTILLA)));
        aux.setIdPlantillaApartado(getInt(getColumnIndex(AuditoriaDbSchema.RespuestaInformeAreaTable.Cols.ID_PLANTILLA_APARTADO)));
        aux.setIdPlantillaArea(getInt(getColumnIndex(AuditoriaDbSchema.RespuestaInformeAreaTable.Cols.ID_PLANTILLA_AREA)));
        aux.setIncidencias(getString(getColumnIndex(AuditoriaDbSchema.RespuestaInformeAreaTable.Cols.INCIDENCIAS)));
        return aux;
    }

    /**
     * Reads a respuesta_informe_consulta row with the same fields as getConsulta except
     * descripcion, which this method does not set.
     */
    public RespuestaInformeConsulta getRespuestaInformeConsulta(){
        RespuestaInformeConsulta aux = new RespuestaInformeConsulta();
        aux.setIdInforme(getInt(getColumnIndex(AuditoriaDbSchema.RespuestaInformeConsultaTable.Cols.ID_INFORME)));
        aux.setIdPlantilla(getInt(getColumnIndex(AuditoriaDbSchema.RespuestaInformeConsultaTable.Cols.ID_PLANTILLA)));
        aux.setIdPlantillaApartado(getInt(getColumnIndex(AuditoriaDbSchema.RespuestaInformeConsultaTable.Cols.ID_PLANTILLA_APARTADO)));
        aux.setIdPlantillaArea(getInt(getColumnIndex(AuditoriaDbSchema.RespuestaInformeConsultaTable.Cols.ID_PLANTILLA_AREA)));
        aux.setIdPlantillaConsulta(getInt(getColumnIndex(AuditoriaDbSchema.RespuestaInformeConsultaTable.Cols.ID_PLANTILLA_CONSULTA)));
        aux.setTipoRespuesta(getString(getColumnIndex(AuditoriaDbSchema.RespuestaInformeConsultaTable.Cols.TIPO_RESPUESTA)));
        aux.setRespuesta(getString(getColumnIndex(AuditoriaDbSchema.RespuestaInformeConsultaTable.Cols.RESPUESTA)));
        aux.setValor(getInt(getColumnIndex(AuditoriaDbSchema.RespuestaInformeConsultaTable.Cols.VALOR)));
        return aux;
    }

    /**
     * Reads a respuesta_informe_area_foto row; setPath gets the value of the column named url,
     * which is the string the PATH constant holds.
     */
    public RespuestaInformeAreaFoto getRespuestaInformeAreaFoto(){
        RespuestaInformeAreaFoto aux = new RespuestaInformeAreaFoto();
        aux.setIdInforme(getInt(getColumnIndex(AuditoriaDbSchema.RespuestaInformeAreaFotoTable.Cols.ID_INFORME)));
        aux.setIdPlantilla(getInt(getColumnIndex(AuditoriaDbSchema.RespuestaInformeAreaFotoTable.Cols.ID_PLANTILLA)));
        aux.setIdPlantillaApartado(getInt(getColumnIndex(AuditoriaDbSchema.RespuestaInformeAreaFotoTable.Cols.ID_PLANTILLA_APARTADO)));
        aux.setIdPlantillaArea(getInt(getColumnIndex(AuditoriaDbSchema.RespuestaInformeAreaFotoTable.Cols.ID_PLANTILLA_AREA)));
        aux.setIdPlantillaAreaFoto(getInt(getColumnIndex(AuditoriaDbSchema.RespuestaInformeAreaFotoTable.Cols.ID_PLANTILLA_AREA_FOTO)));
        aux.setPath(getString(getColumnIndex(AuditoriaDbSchema.RespuestaInformeAreaFotoTable.Cols.PATH)));
        return aux;
    }
}
