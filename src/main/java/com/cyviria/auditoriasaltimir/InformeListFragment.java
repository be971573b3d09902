/*
 * Shows an audit's report sections as an expandable list, where each section (InformeApartado)
 * opens to its areas (InformeArea), and hands a tapped area to the host activity. The audit id
 * arrives as a fragment argument and is resolved through AuditoriaLab in onCreate. Its parent
 * items then feed a fresh adapter when the view is built. The host is held as a Callbacks
 * reference from onAttach until onDetach.
 */
package com.cyviria.auditoriasaltimir;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bignerdranch.expandablerecyclerview.Adapter.ExpandableRecyclerAdapter;
import com.bignerdranch.expandablerecyclerview.Model.ParentListItem;
import com.bignerdranch.expandablerecyclerview.ViewHolder.ChildViewHolder;
import com.bignerdranch.expandablerecyclerview.ViewHolder.ParentViewHolder;
import com.cyviria.auditoriasaltimir.modelos.Auditoria;
import com.cyviria.auditoriasaltimir.modelos.InformeApartado;
import com.cyviria.auditoriasaltimir.modelos.InformeArea;
import com.cyviria.auditoriasaltimir.utilidades.Utilidades;

import java.util.List;

public class InformeListFragment extends Fragment {

    private static final String ARG_AUDITORIA_ID = "com.cyviria.auditoriasaltimir.InformeListFragment.auditoria_id";

    private RecyclerView mInformeRecyclerView;
    private Auditoria mAuditoria;
    private Callbacks mCallbacks;
    private InformeExpandableAdapter mAdapter;
    private Context mContext;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the host activity does not implement Callbacks, so
        // any activity that adds this fragment must implement it.
        mCallbacks = (Callbacks)context;
        // The context is kept because onCreate and the adapter use it, and onAttach runs before
        // onCreate in the fragment lifecycle.
        mContext = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // newInstance stored the id boxed as a Serializable, so it is unboxed here, and a fragment
        // created without newInstance has no arguments and fails on this line.
        int auditoriaId = (Integer) getArguments().getSerializable(ARG_AUDITORIA_ID);
        mAuditoria = AuditoriaLab.get(mContext).getAuditoria(auditoriaId, true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_informe_list, container, false);

        mInformeRecyclerView = view
            .findViewById(R.id.fragment_informe_list_recycler_view);
        mInformeRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));

        // The adapter is built only once the RecyclerView exists, because updateUI sets it on that
        // view.
        updateUI();

        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the fragment holds no reference to an activity it has left.
        mCallbacks = null;
    }

    //Para poder seleccionar la informe que muestra el detalle
    public interface Callbacks {
        /**
         * Called with the area whose row was tapped, and the host decides where to show its
         * detail.
         */
        void onAreaSelected(InformeArea informeArea);
    }

    private void updateUI() {
        // A new adapter is built on every call from the parent items the audit supplies, and the
        // adapter casts them to InformeApartado and their children to InformeArea.
        mAdapter = new InformeExpandableAdapter(mContext,
            mAuditoria.getParentListItem());
        mInformeRecyclerView.setAdapter(mAdapter);
    }

    public static Fragment newInstance(int auditoriaId) {
        Bundle args = new Bundle();
        args.putSerializable(ARG_AUDITORIA_ID, auditoriaId);

        InformeListFragment fragment = new InformeListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Row for one area, which remembers the bound InformeArea so a click passes that exact object
     * to the host.
     */
    private class InformeAreaChildHolder
            extends ChildViewHolder
            implements View.OnClickListener {

        public TextView mAreaTextView;
        private InformeArea mArea;

        public InformeAreaChildHolder(View itemView){

            super(itemView);

            itemView.setOnClickListener(this);

            mAreaTextView = itemView
                    .findViewById(R.id.list_item_informe_child_area);
        }

        public void bindArea(InformeArea area) {
            mArea = area;

            mAreaTextView.setText(Utilidades.setCapitalizedText(mArea.getDescripcion()));
        }

        @Override
        public void onClick(View v) {
            // Relies on mCallbacks being set, which holds only while the fragment is attached.
            mCallbacks.onAreaSelected(mArea);
        }
    }

    private class InformeApartadoParentHolder extends ParentViewHolder {

        public TextView mApartadoTextView;

        public InformeApartadoParentHolder(View itemView) {
            super(itemView);

            mApartadoTextView = itemView
                    .findViewById(R.id.list_item_informe_parent_apartado);
        }
    }

    private class InformeExpandableAdapter
            extends ExpandableRecyclerAdapter<InformeApartadoParentHolder,InformeAreaChildHolder> {

        private LayoutInflater mInflater;
        private List<InformeApartado> mApartados;

        public InformeExpandableAdapter(Context context, List<ParentListItem> parentItemList) {
            // The library adapter keeps the parent list and handles expanding and collapsing, so
            // this class only inflates and binds rows.
            super(parentItemList);
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public InformeApartadoParentHolder onCreateParentViewHolder(ViewGroup viewGroup) {
            View view = mInflater.inflate(R.layout.list_item_informe_parent, viewGroup, false);
            return new InformeApartadoParentHolder(view);
        }

        @Override
        public InformeAreaChildHolder onCreateChildViewHolder(ViewGroup viewGroup) {
            View view = mInflater.inflate(R.layout.list_item_informe_child, viewGroup, false);
            return new InformeAreaChildHolder(view);
        }

        @Override
        public void onBindParentViewHolder(InformeApartadoParentHolder parentViewHolder, int i, ParentListItem parentListItem) {
            // Each parent item must be an InformeApartado, or this cast throws.
            InformeApartado apartado = (InformeApartado) parentListItem;
            parentViewHolder.mApartadoTextView.setText(Utilidades.setCapitalizedText(apartado.getDescripcion()));
        }

        @Override
        public void onBindChildViewHolder(InformeAreaChildHolder childViewHolder, int i, Object childListItem) {
            // Children must be InformeArea objects, and binding stores the area for later clicks.
            InformeArea area = (InformeArea) childListItem;
            childViewHolder.bindArea(area);
        }
    }
}
