/*
 * Keeps a local SQLite copy of audits and the answers given to them, and maps between the model
 * objects and database rows. Audits come in as a tree of apartados, areas and consultas, and are
 * stored flat in four template tables. Answers are stored flat in four respuesta tables that share
 * the same composite keys (id_informe, id_plantilla, id_plantilla_apartado, id_plantilla_area, and
 * a per-level id). When audits are read back with their apartados, each template area and consulta
 * is overlaid with the matching stored answer. All reads and writes go through one shared writable
 * database held by a process-wide instance.
 */
package com.cyviria.auditoriasaltimir;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cyviria.auditoriasaltimir.database.AltimirBaseHelper;
import com.cyviria.auditoriasaltimir.database.AltimirCursorWrapper;
import com.cyviria.auditoriasaltimir.modelos.Auditoria;
import com.cyviria.auditoriasaltimir.modelos.InformeApartado;
import com.cyviria.auditoriasaltimir.modelos.InformeArea;
import com.cyviria.auditoriasaltimir.modelos.InformeConsulta;
import com.cyviria.auditoriasaltimir.modelos.RespuestaInforme;
import com.cyviria.auditoriasaltimir.modelos.RespuestaInformeArea;
import com.cyviria.auditoriasaltimir.modelos.RespuestaInformeAreaFoto;
import com.cyviria.auditoriasaltimir.modelos.RespuestaInformeConsulta;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AuditoriaLab {

    /**
     * Lazily created single instance. Every caller of get shares it, and with it one open database
     * connection.
     */
    private static AuditoriaLab sAuditoriaLab;
    private Context mContext;
    private SQLiteDatabase mDatabase;

    private AuditoriaLab(Context context) {
        // Stores the application context rather than the one passed in, so the long-lived static
        // instance keeps no reference to a shorter-lived Activity context.
        mContext = context.getApplicationContext();
        // Opened once here and reused for the life of the instance. No method closes it.
        mDatabase = new AltimirBaseHelper(mContext).getWritableDatabase();
    }

    /**
     * Only the first call's context is used to build the instance. Later calls ignore their
     * argument and return the same object.
     */
    public static AuditoriaLab get(Context context) {
        if (sAuditoriaLab == null) {
            sAuditoriaLab = new AuditoriaLab(context);
        }
        return sAuditoriaLab;
    }

    /**
     * Reads audits, optionally filtered by user. Each audit's realizada flag is overwritten from
     * its stored answer, and the audit tree is attached when conApartados is true. The result is
     * sorted by Auditoria's own natural ordering, because query applies no ORDER BY.
     */
    public List<Auditoria> getAuditorias(String idUsuario, boolean conApartados) {
        List<Auditoria> auditorias = new ArrayList<>();
        String whereClause = null;
        String[] whereArgs = null;
        // A null or empty idUsuario leaves the where clause null, so every audit in the table is
        // returned.
        if(idUsuario != null && !idUsuario.isEmpty()) {
            whereClause = "id_usuario = ? ";
            whereArgs = new String[]{ idUsuario };
        }
        AltimirCursorWrapper cursor = query("auditorias", whereClause, whereArgs);
        try {
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                Auditoria auditoria = cursor.getAuditoria();
                // The audit id doubles as id_informe in the respuesta tables. If no answer row
                // exists, realizada keeps the value read from the auditorias row. If one exists,
                // the answer's finalizado flag wins.
                RespuestaInforme ri = getRespuestaInformeSinFotos(auditoria.getIdAuditoria());
                if(ri != null){
                    auditoria.setRealizada(ri.isFinalizado());
                }
                if(conApartados){
                    getInformeApartados(auditoria);
                }
                auditorias.add(auditoria);
            }
        } finally {
            cursor.close();
        }
        Collections.sort(auditorias);
        return auditorias;
    }

    /**
     * Returns only the first row matching the id, or null when none match. The early return still
     * runs the finally block, so the cursor is closed on that path too.
     */
    public Auditoria getAuditoria(int idAuditoria, boolean conApartados) {
        AltimirCursorWrapper cursor = query("auditorias",
                "id_auditoria = ?",
                new String[] { String.valueOf(idAuditoria)} );
        Auditoria auditoria;
        try {
            if (cursor.getCount() == 0) {
                return null;
            }
            cursor.moveToFirst();
            auditoria = cursor.getAuditoria();
            if(conApartados) {
                getInformeApartados(auditoria);
            }
        } finally {
            cursor.close();
        }
        return auditoria;
    }

    /**
     * Writes one audit and its whole tree with plain inserts, parent rows before children:
     * auditorias, then informe_apartado, informe_area and informe_consulta. The model objects
     * already carry the composite key values, so no generated ids are read back.
     * SQLiteDatabase.insert returns -1 instead of throwing on a constraint failure, and that
     * result is not checked here.
     */
    private void addAuditoria(Auditoria auditoria) {
        ContentValues values = getContentValuesAuditoria(auditoria);

        mDatabase.insert("auditorias", null, values );

        for (InformeApartado ia : auditoria.getApartados()) {
            ContentValues cv = getContentValuesApartado(ia);
            mDatabase.insert("informe_apartado", null, cv );
            for (InformeArea ar : ia.getAreas()) {
                cv = getContentValuesArea(ar);
                mDatabase.insert("informe_area", null, cv );
                for (InformeConsulta co : ar.getConsultas()) {
                    cv = getContentValuesConsulta(co);
                    mDatabase.insert("informe_consulta", null, cv );
                }
            }
        }
    }

    /**
     * Replaces the full set of audits: the four template tables are emptied and then refilled from
     * the list. The respuesta tables are left alone, so answers already given survive a refresh
     * and are merged back in when apartados are read. An empty list leaves the template tables
     * empty.
     */
    public void updateAuditorias(List<Auditoria> auditorias) {
        mDatabase.delete("auditorias", null, null);
        mDatabase.delete("informe_consulta", null, null);
        mDatabase.delete("informe_apartado", null, null);
        mDatabase.delete("informe_area", null, null);

        for(int i = 0; i < auditorias.size(); i++){
            addAuditoria(auditorias.get(i));
        }
    }

    /**
     * Rewrites only the auditorias row columns for this id. Apartados, areas and consultas are not
     * touched. If no row has this id, nothing is written.
     */
    public void updateAuditoria(Auditoria auditoria) {
        String idAuditoria = String.valueOf(auditoria.getIdAuditoria());
        ContentValues values = getContentValuesAuditoria(auditoria);
        mDatabase.update("auditorias", values, "id_auditoria = ?", new String[] {idAuditoria});
    }

    /**
     * Removes one audit and its template tree. The child tables are matched on id_informe, which
     * holds the audit id, as getInformeApartados shows.
     */
    private void deleteAuditoria(int idAuditoria) {
        String id = String.valueOf(idAuditoria);
        mDatabase.delete("auditorias",
                "id_auditoria = ?", new String[]{id});
        mDatabase.delete("informe_consulta",
                "id_informe = ?", new String[]{id});
        mDatabase.delete("informe_apartado",
                "id_informe = ?", new String[]{id});
        mDatabase.delete("informe_area",
                "id_informe = ?", new String[]{id});
    }

    /**
     * Loads each answer for the user together with its areas and their consultas. Photos are not
     * attached on this path.
     */
    public List<RespuestaInforme> getRespuestasInformeSinFotos(String idUsuario) {
        List<RespuestaInforme> respuestaInformeList = new ArrayList<>();
        AltimirCursorWrapper cursor = query("respuesta_informe","id_usuario = ?", new String[]{ idUsuario });
        try {
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                RespuestaInforme respuestaInforme = cursor.getRespuestaInforme();
                getRespuestaAreas(respuestaInforme);
                respuestaInformeList.add(respuestaInforme);
            }
        } finally {
            cursor.close();
        }
        return respuestaInformeList;
    }

    /**
     * Same loading as above for a single informe. Only the first matching row is used, and null is
     * returned when there is none.
     */
    public RespuestaInforme getRespuestaInformeSinFotos(int idInforme) {
        AltimirCursorWrapper cursor = query("respuesta_informe","id_informe = ?", new String[]{ String.valueOf(idInforme) });
        RespuestaInforme informe;
        try {
            if (cursor.getCount() == 0) {
                return null;
            }
            cursor.moveToFirst();
            informe = cursor.getRespuestaInforme();
            getRespuestaAreas(informe);
        } finally {
            cursor.close();
        }
        return informe;
    }

    /**
     * Writes only the top-level respuesta_informe row. Its areas, consultas and photos are written
     * through their own methods.
     */
    public void addRespuestaInforme(RespuestaInforme informe){
        ContentValues values = getContentValuesRespuestaInforme(informe);
        String table = "respuesta_informe";
        InsertOrUpdate(table, null, null, values);
    }

    /**
     * The where clause matches the informe and plantilla keys, and is used only if the replacing
     * insert in InsertOrUpdate returns -1.
     */
    public void updateRespuestaInforme(RespuestaInforme informe) {
        ContentValues values = getContentValuesRespuestaInforme(informe);
        String table = "respuesta_informe";
        String whereClause = "id_informe = ? AND id_plantilla = ? ";
        String[] whereArgs = new String[]{String.valueOf(informe.getIdInforme()),
                String.valueOf(informe.getIdPlantilla())};
        InsertOrUpdate(table, whereClause, whereArgs, values);
    }

    /**
     * Saves one area answer, keyed by informe, plantilla, apartado and area. With
     * CONFLICT_REPLACE, saving the same four keys twice leaves one row holding the latest
     * incidencias, provided the table declares those columns unique.
     */
    public void updateRespuestaInformeArea(RespuestaInformeArea area) {
        ContentValues values = getContentValuesRespuestaInformeArea(area);
        String table = "respuesta_informe_area";
        String whereClause = "id_informe = ? AND " +
                "id_plantilla = ? AND " +
                "id_plantilla_apartado = ? AND " +
                "id_plantilla_area = ?";
        String[] whereArgs = new String[]{   String.valueOf(area.getIdInforme()),
                String.valueOf(area.getIdPlantilla()),
                String.valueOf(area.getIdPlantillaApartado()),
                String.valueOf(area.getIdPlantillaArea())};
        InsertOrUpdate(table, whereClause, whereArgs, values);
    }

    /**
     * Saves one consulta answer. The key adds id_plantilla_consulta to the area key, so each
     * question in an area gets its own row.
     */
    public void updateRespuestaInformeConsulta(RespuestaInformeConsulta consulta){
        ContentValues values = getContentValuesRespuestaInformeConsulta(consulta);
        String table = "respuesta_informe_consulta";
        String whereClause = "id_informe = ? AND " +
                "id_plantilla = ? AND " +
                "id_plantilla_apartado = ? AND " +
                "id_plantilla_area = ? AND " +
                "id_plantilla_consulta = ?";
        String[] whereArgs = new String[]{   String.valueOf(consulta.getIdInforme()),
                String.valueOf(consulta.getIdPlantilla()),
                String.valueOf(consulta.getIdPlantillaApartado()),
                String.valueOf(consulta.getIdPlantillaArea()),
                String.valueOf(consulta.getIdPlantillaConsulta())};
        InsertOrUpdate(table, whereClause, whereArgs, values);
    }

    /**
     * For each answer in the list, deletes its informe, area and consulta rows by id_informe
     * alone, so every plantilla stored under that informe id is removed as well.
     */
    public void deleteRespuestasInforme(List<RespuestaInforme> respuestaInformeList) {
        for(RespuestaInforme r: respuestaInformeList) {
            String[] idInforme = new String[]{String.valueOf(r.getIdInforme())};
            String whereClause = "id_informe = ? ";
            mDatabase.delete("respuesta_informe",
                    whereClause,
                    idInforme);
            mDatabase.delete("respuesta_informe_area",
                    whereClause,
                    idInforme);
            mDatabase.delete("respuesta_informe_consulta",
                    whereClause,
                    idInforme);
        }
    }

    /**
     * Removes every answer row under one informe id, including its photos.
     */
    private void deleteRespuesta(int idInforme) {
        String[] idInformeArr = new String[]{String.valueOf(idInforme)};
        String whereClause = "id_informe = ? ";
        mDatabase.delete("respuesta_informe", whereClause, idInformeArr);
        mDatabase.delete("respuesta_informe_area", whereClause, idInformeArr);
        mDatabase.delete("respuesta_informe_area_foto", whereClause, idInformeArr);
        mDatabase.delete("respuesta_informe_consulta", whereClause, idInformeArr);
    }

    /**
     * Returns every photo stored for this informe and plantilla across all its apartados and
     * areas, in whatever order SQLite returns them.
     */
    public List<RespuestaInformeAreaFoto> getRespuestaAreaFotos(RespuestaInforme informe, boolean soloSinSincronizar) {
        String whereStatement = "id_informe = ? AND id_plantilla = ?";
        String[] whereArgs = new String[]{String.valueOf(informe.getIdInforme()),
                String.valueOf(informe.getIdPlantilla())};

        List<RespuestaInformeAreaFoto> fotos = new ArrayList<>();
        AltimirCursorWrapper cursor = query("respuesta_informe_area_foto", whereStatement, whereArgs);
        try {
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                fotos.add(cursor.getRespuestaInformeAreaFoto());
            }
        } finally {
            cursor.close();
        }
        return fotos;
    }

    /**
     * Narrows the photo lookup to a single area by adding the apartado and area keys. An area with
     * no photos yields an empty list, not null.
     */
    public List<RespuestaInformeAreaFoto> getRespuestaAreaFotos(RespuestaInformeArea area) {
        String whereStatement = "id_informe = ? AND id_plantilla = ? AND id_plantilla_apartado = ? AND id_plantilla_area = ?";
        String[] whereArgs = new String[]{String.valueOf(area.getIdInforme()),
                String.valueOf(area.getIdPlantilla()),
                String.valueOf(area.getIdPlantillaApartado()),
                String.valueOf(area.getIdPlantillaArea())};

        List<RespuestaInformeAreaFoto> fotos = new ArrayList<>();
        AltimirCursorWrapper cursor = query("respuesta_informe_area_foto", whereStatement, whereArgs);
        try {
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                fotos.add(cursor.getRespuestaInformeAreaFoto());
            }
        } finally {
            cursor.close();
        }
        return fotos;
    }

    /**
     * Photos are keyed one level below the area by id_plantilla_area_foto. The replacing insert
     * lets the same photo slot be saved again, for example with a new path.
     */
    public void addRespuestaInformeAreaFoto(RespuestaInformeAreaFoto foto) {
        ContentValues values = getContentValuesRespuestaInformeAreaFoto(foto);
        String table = "respuesta_informe_area_foto";
        String whereClause = "id_informe = ? AND " +
                "id_plantilla = ? AND " +
                "id_plantilla_apartado = ? AND " +
                "id_plantilla_area = ? AND " +
                "id_plantilla_area_foto = ?";
        String[] whereArgs = new String[]{String.valueOf(foto.getIdInforme()),
                String.valueOf(foto.getIdPlantilla()),
                String.valueOf(foto.getIdPlantillaApartado()),
                String.valueOf(foto.getIdPlantillaArea()),
                String.valueOf(foto.getIdPlantillaAreaFoto())};
        InsertOrUpdate(table, whereClause, whereArgs, values);
    }

    /**
     * Deletes every photo of one area. The single-photo variant below additionally matches
     * id_plantilla_area_foto.
     */
    public void deleteRespuestaInformeAreaFotos(RespuestaInformeArea area) {
        String whereClause = "id_informe = ? AND " +
                "id_plantilla = ? AND " +
                "id_plantilla_apartado = ? AND " +
                "id_plantilla_area = ?";
        String[] whereArgs = new String[]{   String.valueOf(area.getIdInforme()),
                String.valueOf(area.getIdPlantilla()),
                String.valueOf(area.getIdPlantillaApartado()),
                String.valueOf(area.getIdPlantillaArea())};
        mDatabase.delete("respuesta_informe_area_foto", whereClause, whereArgs);
    }

    public void deleteRespuestaInformeAreaFoto(
            RespuestaInformeAreaFoto foto) {
        String whereClause = "id_informe = ? AND " +
                "id_plantilla = ? AND " +
                "id_plantilla_apartado = ? AND " +
                "id_plantilla_area = ? AND " +
                "id_plantilla_area_foto = ?";
        String[] whereArgs = new String[]{String.valueOf(foto.getIdInforme()),
                String.valueOf(foto.getIdPlantilla()),
                String.valueOf(foto.getIdPlantillaApartado()),
                String.valueOf(foto.getIdPlantillaArea()),
                String.valueOf(foto.getIdPlantillaAreaFoto())};
        mDatabase.delete("respuesta_informe_area_foto", whereClause, whereArgs);
    }

    /**
     * Builds the apartado list of an audit from informe_apartado, using the audit id as
     * id_informe. Each apartado is filled in depth-first through getInformeAreas before it is
     * added. This costs one query per node plus one answer lookup per area and per consulta. For
     * example, 2 apartados with 3 areas each and 4 consultas per area run 1 + 2 + 6×2 + 24 = 39
     * queries.
     */
    private void getInformeApartados(Auditoria auditoria) {
        String whereStatement = "id_informe = ? AND id_plantilla = ?";
        String[] whereArgs = new String[]{ String.valueOf(auditoria.getIdAuditoria()), String.valueOf(auditoria.getIdPlantilla()) };
        List<InformeApartado> apartados = new ArrayList<>();
        AltimirCursorWrapper cursor = query("informe_apartado", whereStatement, whereArgs);
        try {
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                InformeApartado ap = cursor.getApartado();
                // Areas are loaded while the apartado cursor is still open. Each nested call opens
                // and closes its own cursor on the same connection.
                getInformeAreas(ap);
                apartados.add(ap);
            }
        } finally {
            cursor.close();
        }
        auditoria.setApartados(apartados);
    }

    private void getInformeAreas(InformeApartado apartado) {
        String whereStatement = "id_informe = ? AND id_plantilla = ? AND id_plantilla_apartado = ?";
        String[] whereArgs = new String[]{ String.valueOf(apartado.getIdInforme()),
                String.valueOf(apartado.getIdPlantilla()),
                String.valueOf(apartado.getIdPlantillaApartado())};
        List<InformeArea> areas = new ArrayList<>();
        AltimirCursorWrapper cursor = query("informe_area", whereStatement, whereArgs);
        try {
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                InformeArea informeArea = cursor.getArea();
                // Template incidencias are replaced by the stored answer before consultas are
                // loaded, so the returned area shows what the user entered.
                updateInformeAreaFromRespuestaArea(informeArea);
                getInformeConsultas(informeArea);
                areas.add(informeArea);
            }
        } finally {
            cursor.close();
        }
        apartado.setAreas(areas);
    }

    /**
     * Loads the consultas of one area, matching all four area key columns, and overlays each with
     * its stored answer.
     */
    private void getInformeConsultas(InformeArea informeArea) {
        String whereStatement = "id_informe = ? AND id_plantilla = ? AND id_plantilla_apartado = ? AND id_plantilla_area = ?";
        String[] whereArgs = new String[]{ String.valueOf(informeArea.getIdInforme()),
                String.valueOf(informeArea.getIdPlantilla()),
                String.valueOf(informeArea.getIdPlantillaApartado()),
                String.valueOf(informeArea.getIdPlantillaArea())};
        List<InformeConsulta> consultas = new ArrayList<>();
        AltimirCursorWrapper cursor = query("informe_consulta", whereStatement, whereArgs);
        try {
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                InformeConsulta c = cursor.getConsulta();
                updateInformeConsultaFromRespuestaConsulta(c);
                consultas.add(c);
            }
        } finally {
            cursor.close();
        }
        informeArea.setConsultas(consultas);
    }

    /**
     * Looks up the answer for one consulta by its full five-column key. If found, the answer's
     * respuesta and valor replace the template values. Otherwise the consulta keeps the values
     * read from informe_consulta. Only the first matching row is considered.
     */
    private void updateInformeConsultaFromRespuestaConsulta(InformeConsulta informeConsulta) {
        String whereStatement = "id_informe = ? AND id_plantilla = ? AND id_plantilla_apartado = ? AND " +
                "id_plantilla_area = ? AND id_plantilla_consulta = ?";
        String[] whereArgs = new String[]{String.valueOf(informeConsulta.getIdInforme()),
                String.valueOf(informeConsulta.getIdPlantilla()),
                String.valueOf(informeConsulta.getIdPlantillaApartado()),
                String.valueOf(informeConsulta.getIdPlantillaArea()),
                String.valueOf(informeConsulta.getIdPlantillaConsulta())};

        AltimirCursorWrapper cursor = query("respuesta_informe_consulta", whereStatement, whereArgs);
        try {
            if(cursor.getCount() > 0) {
                cursor.moveToFirst();
                RespuestaInformeConsulta consulta = cursor.getRespuestaInformeConsulta();
                informeConsulta.setRespuesta(consulta.getRespuesta());

                informeConsulta.setValor(consulta.getValor());
            }
        } finally {
            cursor.close();
        }
    }

    /**
     * Same overlay for an area: only incidencias is copied from respuesta_informe_area, and an
     * area with no stored answer keeps its template value.
     */
    private void updateInformeAreaFromRespuestaArea(InformeArea area) {
        String whereStatement = "id_informe = ? AND id_plantilla = ? AND id_plantilla_apartado = ? AND id_plantilla_area = ?";
        String[] whereArgs = new String[]{ String.valueOf(area.getIdInforme()),
                String.valueOf(area.getIdPlantilla()),
                String.valueOf(area.getIdPlantillaApartado()),
                String.valueOf(area.getIdPlantillaArea())};

        AltimirCursorWrapper cursor = query("respuesta_informe_area", whereStatement, whereArgs);
        try {
            if(cursor.getCount() > 0) {
                cursor.moveToFirst();
                RespuestaInformeArea respuestaInformeArea = cursor.getRespuestaInformeArea();
                area.setIncidencias(respuestaInformeArea.getIncidencias());
            }
        } finally {
            cursor.close();
        }
    }

    /**
     * Attaches to an answer every area answer with the same informe and plantilla, each already
     * carrying its consultas. Areas with no stored answer produce no entry, unlike the template
     * path.
     */
    private void getRespuestaAreas(RespuestaInforme respuestaInforme) {
        String whereStatement = "id_informe = ? AND id_plantilla = ?";
        String[] whereArgs = new String[]{ String.valueOf(respuestaInforme.getIdInforme()),
                String.valueOf(respuestaInforme.getIdPlantilla()) };
        List<RespuestaInformeArea> areas = new ArrayList<>();
        AltimirCursorWrapper cursor = query("respuesta_informe_area", whereStatement, whereArgs);
        try {
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                RespuestaInformeArea rInfArea = cursor.getRespuestaInformeArea();
                getRespuestaConsultas(rInfArea);
                areas.add(rInfArea);
            }
        } finally {
            cursor.close();
        }
        respuestaInforme.setAreas(areas);
    }

    /**
     * Collects the consulta answers of one area as stored, without merging in template data.
     */
    private void getRespuestaConsultas(RespuestaInformeArea area) {
        String whereStatement = "id_informe = ? AND id_plantilla = ? AND id_plantilla_apartado = ? AND id_plantilla_area = ?";
        String[] whereArgs = new String[]{ String.valueOf(area.getIdInforme()),
                String.valueOf(area.getIdPlantilla()),
                String.valueOf(area.getIdPlantillaApartado()),
                String.valueOf(area.getIdPlantillaArea())};
        List<RespuestaInformeConsulta> consultas = new ArrayList<>();
        AltimirCursorWrapper cursor = query("respuesta_informe_consulta", whereStatement, whereArgs);
        try {
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                consultas.add(cursor.getRespuestaInformeConsulta());
            }
        } finally {
            cursor.close();
        }
        area.setConsultas(consultas);
    }

    /**
     * Inserts an area answer with its consultas and photos using plain inserts. Unlike the update
     * methods, it does not replace existing rows with the same keys.
     */
    private void addRespuestaInformeArea(RespuestaInformeArea area) {
        ContentValues values = getContentValuesRespuestaInformeArea(area);
        mDatabase.insert("respuesta_informe_area", null, values );
        for(RespuestaInformeConsulta c: area.getConsultas()){
            values = getContentValuesRespuestaInformeConsulta(c);
            mDatabase.insert("respuesta_informe_consulta", null, values );
        }
        for(RespuestaInformeAreaFoto rf: area.getFotos()){
            ContentValues cvFotos = getContentValuesRespuestaInformeAreaFoto(rf);
            mDatabase.insert("respuesta_informe_area_foto", null, cvFotos );
        }
    }

    /**
     * Maps a template consulta to its informe_consulta row. The key columns match those that
     * getInformeConsultas filters on.
     */
    private ContentValues getContentValuesConsulta(InformeConsulta consulta) {
        ContentValues values = new ContentValues();
        values.put("id_informe", consulta.getIdInforme());
        values.put("id_plantilla", consulta.getIdPlantilla());
        values.put("id_plantilla_apartado", consulta.getIdPlantillaApartado());
        values.put("id_plantilla_area", consulta.getIdPlantillaArea());
        values.put("id_plantilla_consulta", consulta.getIdPlantillaConsulta());
        values.put("descripcion", consulta.getDescripcion());
        values.put("tipo_respuesta", consulta.getTipoRespuesta());
        values.put("valor", consulta.getValor());
        values.put("respuesta", consulta.getRespuesta());
        return values;
    }

    /**
     * Includes incidencias, so the template row stores whatever the incoming area carried. On
     * reads it is shadowed by any stored answer.
     */
    private ContentValues getContentValuesArea(InformeArea area) {
        ContentValues values = new ContentValues();
        values.put("id_informe", area.getIdInforme());
        values.put("id_plantilla", area.getIdPlantilla());
        values.put("id_plantilla_apartado", area.getIdPlantillaApartado());
        values.put("id_plantilla_area", area.getIdPlantillaArea());
        values.put("descripcion", area.getDescripcion());
        values.put("incidencias", area.getIncidencias());
        return values;
    }

    /**
     * Apartado rows carry only the keys and a description. Areas are written separately by
     * addAuditoria.
     */
    private ContentValues getContentValuesApartado(InformeApartado apartado) {
        ContentValues values = new ContentValues();
        values.put("id_informe", apartado.getIdInforme());
        values.put("id_plantilla_apartado", apartado.getIdPlantillaApartado());
        values.put("id_plantilla", apartado.getIdPlantilla());
        values.put("descripcion", apartado.getDescripcion());
        return values;
    }

    /**
     * Static because it reads nothing from the instance. It is shared by the full insert in
     * addAuditoria and the single-row update in updateAuditoria. The boolean realizada is stored
     * by SQLite as 1 or 0.
     */
    private static ContentValues getContentValuesAuditoria(Auditoria auditoria) {
        ContentValues values = new ContentValues();
        values.put("id_auditoria", auditoria.getIdAuditoria());
        values.put("id_cliente", auditoria.getIdCliente());
        values.put("id_plantilla", auditoria.getIdPlantilla());
        values.put("id_usuario", auditoria.getIdUsuario());
        values.put("realizada", auditoria.isRealizada());
        values.put("fecha", auditoria.getFecha());
        values.put("hora", auditoria.getHora());
        values.put("establecimiento", auditoria.getEstablecimiento());
        values.put("descripcion", auditoria.getDescripcion());
        values.put("cliente_nombre", auditoria.getClienteNombre());
        values.put("usuario_nombre", auditoria.getUsuarioNombre());
        values.put("plantilla_descripcion", auditoria.getPlantillaDescripcion());
        values.put("usuario_email", auditoria.getUsuarioEmail());
        values.put("cliente_telefono", auditoria.getClienteTelefono());
        values.put("cliente_email", auditoria.getClienteEmail());
        return values;
    }

    /**
     * The finalizado flag stored here is what getAuditorias later copies into each audit's
     * realizada.
     */
    private ContentValues getContentValuesRespuestaInforme(RespuestaInforme respuestaInforme) {
        ContentValues values = new ContentValues();
        values.put("id_informe", respuestaInforme.getIdInforme());
        values.put("id_plantilla", respuestaInforme.getIdPlantilla());
        values.put("id_usuario", respuestaInforme.getIdUsuario());
        values.put("usuario_nombre", respuestaInforme.getUsuarioNombre());
        values.put("usuario_email", respuestaInforme.getUsuarioEmail());
        values.put("finalizado", respuestaInforme.isFinalizado());
        return values;
    }

    /**
     * The photo's path is written to the url column. Reads go through AltimirCursorWrapper, which
     * is expected to map that column back.
     */
    private ContentValues getContentValuesRespuestaInformeAreaFoto(
            RespuestaInformeAreaFoto foto) {
        ContentValues values = new ContentValues();
        values.put("id_informe", foto.getIdInforme());
        values.put("id_plantilla", foto.getIdPlantilla());
        values.put("id_plantilla_apartado", foto.getIdPlantillaApartado());
        values.put("id_plantilla_area", foto.getIdPlantillaArea());
        values.put("id_plantilla_area_foto", foto.getIdPlantillaAreaFoto());
        values.put("url",  foto.getPath());
        return values;
    }

    /**
     * Holds the same five key columns that updateRespuestaInformeConsulta and
     * updateInformeConsultaFromRespuestaConsulta match on.
     */
    private ContentValues getContentValuesRespuestaInformeConsulta(
            RespuestaInformeConsulta consulta) {
        ContentValues values = new ContentValues();
        values.put("id_informe", consulta.getIdInforme());
        values.put("id_plantilla", consulta.getIdPlantilla());
        values.put("id_plantilla_apartado", consulta.getIdPlantillaApartado());
        values.put("id_plantilla_area", consulta.getIdPlantillaArea());
        values.put("id_plantilla_consulta", consulta.getIdPlantillaConsulta());
        values.put("tipo_respuesta", consulta.getTipoRespuesta());
        values.put("valor", consulta.getValor());
        values.put("respuesta", consulta.getRespuesta());
        return values;
    }

    /**
     * Only incidencias is stored besides the four key columns. Consultas and photos go to their
     * own tables.
     */
    private ContentValues getContentValuesRespuestaInformeArea(RespuestaInformeArea area) {
        ContentValues values = new ContentValues();
        values.put("id_informe", area.getIdInforme());
        values.put("id_plantilla", area.getIdPlantilla());
        values.put("id_plantilla_apartado", area.getIdPlantillaApartado());
        values.put("id_plantilla_area", area.getIdPlantillaArea());
        values.put("incidencias", area.getIncidencias());
        return values;
    }

    /**
     * Selects all columns with no grouping or ordering. Every caller iterates or reads the wrapper
     * and closes it in a finally block.
     */
    private AltimirCursorWrapper query(String tabla, String whereClause, String[] whereArgs) {
        Cursor cursor = mDatabase.query(tabla,null,whereClause, whereArgs,
                null,null,null );
        return new AltimirCursorWrapper(cursor);
    }

    // Inserts replacing on conflict; falls back to an update if the insert fails.
    private void InsertOrUpdate(String table, String whereClause, String[] whereArgs, ContentValues values){
        // CONFLICT_REPLACE deletes a row that clashes on a unique or primary key and inserts the
        // new one. The update branch runs only when the insert reports -1, and then applies the
        // same values to the rows matched by the caller's key clause.
        long result = mDatabase.insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        if (result == -1) {
            mDatabase.update(table, values, whereClause, whereArgs);
        }
    }

    /**
     * Clears one informe from both the template tables and the answer tables. Deleting ids that
     * are not present simply affects no rows, so it can be called whether or not the informe
     * exists.
     */
    public void deleteIfExist(int idInforme) {
        deleteAuditoria(idInforme);
        deleteRespuesta(idInforme);
    }

    /**
     * Empties all eight tables, template and respuesta alike, leaving the schema in place.
     */
    public void deleteAll() {
        mDatabase.delete("auditorias", null, null);
        mDatabase.delete("informe_consulta", null, null);
        mDatabase.delete("informe_apartado", null, null);
        mDatabase.delete("informe_area", null, null);
        mDatabase.delete("respuesta_informe", null, null);
        mDatabase.delete("respuesta_informe_area", null, null);
        mDatabase.delete("respuesta_informe_area_foto", null, null);
        mDatabase.delete("respuesta_informe_consulta", null, null);
    }

}
