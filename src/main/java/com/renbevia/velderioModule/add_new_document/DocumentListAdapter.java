/*
 * Lists document groups, one card per group, showing the group's type label and one single-line,
 * ellipsized name per document. The first document of each group supplies both the label and the
 * type id reported when the card is tapped, so every group must hold at least one document.
 */
package com.renbevia.velderioModule.add_new_document;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renbevia.velderioModule.R;

import java.util.ArrayList;
import java.util.List;

public class DocumentListAdapter extends RecyclerView.Adapter<DocumentListAdapter.ViewHolder> {
    /**
     * Each entry is one group; setDocumentList replaces the list by reference and may set it to
     * null, which getItemCount treats as empty.
     */
    private ArrayList<List<UserDocument>> documentList = new ArrayList<>();
    private Context context;
    private DocumentClickListener documentClickListener;

    public DocumentListAdapter(Context context) {
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.document_item_view, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        List<UserDocument> item = documentList.get(position);

        // Only the first document's type is shown for the whole group; an empty group throws
        // IndexOutOfBoundsException here.
        holder.documentType.setText(item.get(0).getImageType());

        // Recycled holders still carry the names of the previous item
        holder.documentNameLayout.removeAllViews();
        for (int i = 0; i < item.size(); i++) {
            // Name views are built in code, one per document, so a group of three documents adds
            // three TextViews to documentNameLayout.
            TextView textView = new TextView(context);
            textView.setMaxLines(1);
            textView.setEllipsize(TextUtils.TruncateAt.END);
            textView.setTextAppearance(context, R.style.TextViewInfoDarkStyle);
            textView.setText(item.get(i).getName());
            holder.documentNameLayout.addView(textView);
        }
    }

    @Override
    public int getItemCount() {
        return documentList == null ? 0 : documentList.size();
    }

    public void setDocumentList(ArrayList<List<UserDocument>> documentList) {
        this.documentList = documentList;
        notifyDataSetChanged();
    }

    public void setDocumentClickListener(DocumentClickListener listener) {
        this.documentClickListener = listener;
    }

    public interface DocumentClickListener {
        void onDocumentClick(int typeId);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private CardView cardView;
        private LinearLayout documentNameLayout;
        private TextView documentType;

        ViewHolder(View itemView) {
            super(itemView);
            cardView = itemView.findViewById(R.id.document_item_main_view);
            documentNameLayout = itemView.findViewById(R.id.document_names);
            documentType = itemView.findViewById(R.id.document_type);

            cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reports the tapped group's type id, read from its first document; the
                    // listener must already be set, since it is called without a null check.
                    documentClickListener.onDocumentClick(documentList.get(getAdapterPosition()).get(0).getTypeId());
                }
            });
        }
    }
}
