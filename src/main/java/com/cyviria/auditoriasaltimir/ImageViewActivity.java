/*
 * Shows one answer photo full screen, loaded from its file path with Picasso. The photo arrives
 * serialized in the intent extra. The delete button removes its row through AuditoriaLab, then the
 * file, and finishes back to the caller.
 */
package com.cyviria.auditoriasaltimir;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.cyviria.auditoriasaltimir.modelos.RespuestaInformeAreaFoto;
import com.squareup.picasso.Picasso;

import java.io.File;

/**
 * Mostra una foto a pantalla completa; el boto eliminar l'esborra (fila i fitxer) i tanca.
 */
public class ImageViewActivity extends AppCompatActivity {

    private static final String EXTRA_FOTO = "com.cyviria.auditoriasaltimir.ImageViewActivity.foto";

    private RespuestaInformeAreaFoto mFoto;

    /**
     * The photo must be Serializable to travel in the extra.
     */
    public static Intent newIntent(Context packageContext, RespuestaInformeAreaFoto foto) {
        Intent intent = new Intent(packageContext, ImageViewActivity.class);
        intent.putExtra(EXTRA_FOTO, foto);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_view);
        // Read from the intent, which Android keeps when the activity is rebuilt, so rotation
        // shows the same photo.
        mFoto = (RespuestaInformeAreaFoto) getIntent().getSerializableExtra(EXTRA_FOTO);

        ImageView imageView = findViewById(R.id.activity_image_view_imageview);
        Picasso.with(this).load(new File(mFoto.getPath())).into(imageView);

        Button buttonEliminar = findViewById(R.id.activity_image_view_btn_eliminar);
        buttonEliminar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row is removed before the file. The result of delete() is not checked, so a
                // file that cannot be removed stays on disk without its row.
                AuditoriaLab.get(ImageViewActivity.this).deleteRespuestaInformeAreaFoto(mFoto);
                new File(mFoto.getPath()).delete();
                finish();
            }
        });
    }
}
