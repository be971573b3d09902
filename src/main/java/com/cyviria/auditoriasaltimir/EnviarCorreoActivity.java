/*
 * Hosts an EnviarCorreoFragment for one audit. The audit travels in the launching Intent as a
 * Serializable extra.
 */
package com.cyviria.auditoriasaltimir;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.cyviria.auditoriasaltimir.modelos.Auditoria;

/* Esta clase es la activity que contiene el EnviarCorreoFragment de la auditoria recibida.
 */
public class EnviarCorreoActivity extends SingleFragmentActivity {
    public static final String EXTRA_AUDITORIA = "com.cyviria.auditoriasaltimir.EnviarCorreoActivity.auditoria_id";
    /**
     * Callers should build the intent here so the extra is stored under the key that
     * createFragment reads.
     */
    public static Intent newIntent(Context packageContext, Auditoria auditoria){
        Intent intent = new Intent(packageContext, EnviarCorreoActivity.class);
        intent.putExtra(EXTRA_AUDITORIA,auditoria);
        return intent;
    }
    @Override
    protected Fragment createFragment() {
        // Reads the audit stored by newIntent; without that extra this yields null, which is
        // passed on unchanged.
        Auditoria auditoria = (Auditoria)getIntent().getSerializableExtra(EXTRA_AUDITORIA);
        return EnviarCorreoFragment.newInstance(auditoria);
    }
}
