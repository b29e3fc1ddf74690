/*
 * Shows a user's document attachments in a RecyclerView, drawing each one as an image decoded from
 * Base64 data or, when its name ends in .pdf, as its file name. Every row uses the same layout,
 * chosen from the list size: one document gets the one-item layout, any other count the many-items
 * layout. Documents flagged as newly uploaded show a remove button, and tapping it deletes the row
 * and calls onRemove, while addItem appends and calls onAddNewItem. The list passed to
 * setDocumentList is held by reference, so adds and removes change the caller's list too.
 */
package com.renbevia.velderioModule.add_new_document;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renbevia.velderioModule.R;
import com.renbevia.velderioModule.thirdviews.RoundRectCornerImageView;

import java.util.ArrayList;
import java.util.List;

public class DocumentImagesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View-type constants; onCreateViewHolder throws for any other value.
     */
    private final static int TYPE_ONE_DOCUMENT = 1;
    private final static int TYPE_MANY_DOCUMENTS = 2;

    /**
     * Null until setDocumentList or addItem supplies a list; getItemCount treats null as empty.
     */
    private List<UserDocument> documentList;
    /**
     * Must be set before addItem runs or a remove button is tapped, since both call it without a
     * null check.
     */
    private OnNewDocumentAdapterListener onNewDocumentAdapterListener;

    public DocumentImagesAdapter() {
    }

    @Override
    public int getItemCount() {
        return documentList == null ? 0 : documentList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // RecyclerView asks for a type only at positions below getItemCount, so the list is
        // non-null here. With one document the result is TYPE_ONE_DOCUMENT; with two or more,
        // every position gets TYPE_MANY_DOCUMENTS.
        if (documentList.size() == 1) {
            return TYPE_ONE_DOCUMENT;
        } else {
            return TYPE_MANY_DOCUMENTS;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        switch (viewType) {
            case TYPE_ONE_DOCUMENT:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_document_image_for_one_item, parent, false);
                return new ViewHolderOne(view);
            case TYPE_MANY_DOCUMENTS:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_document_image_for_many_items, parent, false);
                return new ViewHolderTwo(view);
            default:
                throw new RuntimeException("The type has to be ONE or TWO");
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (holder.getItemViewType()) {
            case TYPE_ONE_DOCUMENT:
                bindDocument((ViewHolderOne) holder, position);
                break;
            case TYPE_MANY_DOCUMENTS:
                // Both holder types share DocumentHolder, so one binding method serves both layouts.
                bindDocument((ViewHolderTwo) holder, position);
                break;
            default:
                break;
        }
    }

    /**
     * Both branches lay out the content the same way; isNewUploaded only decides whether the
     * remove button shows, so only documents flagged as newly uploaded can be removed here.
     */
    private void bindDocument(DocumentHolder holder, int position) {
        UserDocument userDocument = documentList.get(position);

        if (!userDocument.isNewUploaded()) {

            // The .pdf test is case-sensitive, so a name like scan.PDF takes the image path and
            // its data is decoded as a bitmap.
            if (!isPdf(userDocument.getName())) {
                holder.documentImage.setVisibility(View.VISIBLE);
                holder.documentImage.setImageBitmap(generateImageFromData(userDocument.getImageData()));
                holder.imageName.setVisibility(View.GONE);
            } else {
                holder.documentImage.setVisibility(View.GONE);
                holder.imageName.setVisibility(View.VISIBLE);
                holder.imageName.setText(userDocument.getName());
            }

            holder.removeImage.setVisibility(View.GONE);

        } else {
            if (!isPdf(userDocument.getName())) {
                holder.imageName.setVisibility(View.GONE);
                holder.documentImage.setVisibility(View.VISIBLE);
                holder.documentImage.setImageBitmap(generateImageFromData(userDocument.getImageData()));
            } else {
                holder.documentImage.setVisibility(View.GONE);
                holder.imageName.setVisibility(View.VISIBLE);
                holder.imageName.setText(userDocument.getName());
            }

            holder.removeImage.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Keeps the caller's list, not a copy, and redraws every row, which also picks the one- or
     * many-item layout again.
     */
    public void setDocumentList(List<UserDocument> documentList) {
        this.documentList = documentList;
        notifyDataSetChanged();
    }

    private Bitmap generateImageFromData(String dataStr) {
        // The data must be valid Base64, since Base64.decode throws IllegalArgumentException
        // otherwise; bytes that are not an image make decodeByteArray return null, which leaves
        // the image view blank.
        byte[] decodedString = Base64.decode(dataStr, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
    }

    private void removeItem(int position) {
        // notifyItemRemoved makes RecyclerView drop only this row and move every later row up one
        // position.
        documentList.remove(position);
        notifyItemRemoved(position);
    }

    /**
     * The list is created on first use, so documents can be added before any setDocumentList call.
     */
    public void addItem(UserDocument userDocument) {
        if (documentList == null) {
            documentList = new ArrayList<>();
        }
        documentList.add(userDocument);
        // The new document sits at the last index, for example position 2 after adding to a list
        // of two.
        notifyItemInserted(documentList.size() - 1);
        onNewDocumentAdapterListener.onAddNewItem();
    }

    private boolean isPdf(String imageName) {
        // imageName must be non-null, as endsWith is called on it directly.
        return imageName.endsWith(".pdf");
    }

    public void setOnNewDocumentAdapterListener(OnNewDocumentAdapterListener listener) {
        this.onNewDocumentAdapterListener = listener;
    }

    /**
     * Clears the new-upload flag on the last document only, which hides its remove button; the
     * list must be non-empty, because size()-1 is -1 on an empty list and get then throws.
     */
    public void hideRemoveButtonFromDocument(){
        documentList.get(documentList.size()-1).setNewUploaded(false);
        notifyItemChanged(documentList.size()-1);
    }


    public interface OnNewDocumentAdapterListener {
        void onAddNewItem();

        void onRemove();
    }

    /**
     * Shared holder for both layouts; each layout must contain views with ids document_image,
     * remove_img and pdf_image_name.
     */
    class DocumentHolder extends RecyclerView.ViewHolder {
        private RoundRectCornerImageView documentImage;
        private ImageView removeImage;
        private TextView imageName;

        private DocumentHolder(View itemView) {
            super(itemView);
            documentImage = itemView.findViewById(R.id.document_image);
            removeImage = itemView.findViewById(R.id.remove_img);
            imageName = itemView.findViewById(R.id.pdf_image_name);

            removeImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A second tap while the row is being removed has no position left.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                        return;
                    }
                    imageName.setText("");
                    removeItem(getAdapterPosition());
                    onNewDocumentAdapterListener.onRemove();
                }
            });
        }
    }

    /**
     * These subclasses only record which layout was inflated; all behavior comes from
     * DocumentHolder.
     */
    private class ViewHolderOne extends DocumentHolder {
        private ViewHolderOne(View itemView) {
            super(itemView);
        }
    }

    private class ViewHolderTwo extends DocumentHolder {
        private ViewHolderTwo(View itemView) {
            super(itemView);
        }
    }
}
