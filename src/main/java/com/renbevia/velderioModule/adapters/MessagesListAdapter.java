/*
 * Lists inbox or sent messages; each row shows the site name, subject, date and the body rendered
 * from HTML. Inbox rows mark read or unread messages with a coloured dot and info messages with an
 * icon, while sent rows hide both and show a bottom view. Tapping a row opens ReadMessageActivity
 * with the row's position, the inbox flag and a localized title. Count and items come from
 * messagesList, which setMessagesList can replace.
 */
package com.renbevia.velderioModule.adapters;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.GradientDrawable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renbevia.loginregistration.entity.Message;
import com.renbevia.velderioModule.R;
import com.renbevia.velderioModule.activities.ReadMessageActivity;
import com.renbevia.velderioModule.controllers.DataController;
import com.renbevia.velderioModule.controllers.containers.IconsTypeEnum;
import com.renbevia.velderioModule.utils.IconsUtils;

import java.util.List;

public class MessagesListAdapter extends ArrayAdapter<Message> {
    @SuppressWarnings("FieldCanBeLocal")
    private DataController dataController = DataController.getInstance();
    private Resources resources;
    private LayoutInflater inflater;
    private boolean isFromInbox;
    /**
     * Holds the holder of the row bound last; getView reassigns it on every call.
     */
    private ViewHolder vHolder;
    private List<Message> messagesList;
    private Activity context;
    /**
     * Dot colours for unread (active) and read (passive) inbox messages, read once from resources
     * in the constructor.
     */
    private int statusActiveColor, statusPassiveColor;
    private GradientDrawable background;

    public MessagesListAdapter(List<Message> objects, Activity context, boolean isFromInbox) {
        super(context, R.layout.fragment_messages, objects);
        this.context = context;
        this.messagesList = objects;
        this.isFromInbox = isFromInbox;
        resources = DataController.getResources();
        statusActiveColor = resources.getColor(R.color.accent);
        statusPassiveColor = resources.getColor(R.color.message_passive_color);
        inflater = context.getLayoutInflater();
    }

    /**
     * Only swaps the list that getCount and getItem read; the caller must call
     * notifyDataSetChanged for the rows to change.
     */
    public void setMessagesList(List<Message> messagesList) {
        this.messagesList = messagesList;
    }

    @Override
    public int getCount() {
        return messagesList.size();
    }

    @Override
    public Message getItem(int position) {
        return messagesList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final Message currentItem = getItem(position);
        // An effectively final copy of the row view for the click listener, needed because
        // convertView itself is reassigned in the null branch.
        final View finalConvertView;
        // A new row is inflated and its views looked up into a ViewHolder kept as the row's tag; a
        // recycled row gets its holder back from that tag.
        if (convertView == null) {
            vHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.messages_list_item_view, null);
            vHolder.statusTextView = (TextView) convertView.findViewById(R.id.status_text_view);
            vHolder.statusImageView = (ImageView) convertView.findViewById(R.id.status_image_view);
            vHolder.inboxMsgGroupTitleText = (TextView) convertView.findViewById(R.id.message_title);
            vHolder.inboxMsgGroupDataText = (TextView) convertView.findViewById(R.id.message_date);
            vHolder.inboxMsgGroupSubjectText = (TextView) convertView.findViewById(R.id.message_subject);
            vHolder.inboxMsgGroupContentText = (TextView) convertView.findViewById(R.id.message_content);
            vHolder.mainLayout = (com.rey.material.widget.TextView) convertView.findViewById(R.id.main_view);
            vHolder.bottomView = convertView.findViewById(R.id.item_bottom_view);
            convertView.setTag(vHolder);
            finalConvertView = convertView;

        } else {
            vHolder = (ViewHolder) convertView.getTag();
            finalConvertView = convertView;
        }
        // mutated, so the colour of one row's dot does not go to every row's
        background = (GradientDrawable) vHolder.statusImageView.getBackground().mutate();

        if (isFromInbox) {
            // A non-null checked value means the read state is known: read messages get the
            // passive colour and unread ones the active colour.
            if (currentItem.getChecked() != null) {
                vHolder.statusTextView.setVisibility(View.GONE);
                vHolder.statusImageView.setVisibility(View.VISIBLE);
                if (currentItem.isChecked()) {
                    background.setColor(statusPassiveColor);
                } else {
                    background.setColor(statusActiveColor);
                }
            } else {
                currentItem.setChecked(null);
                // Info messages without a read state show the info icon in the text view in place
                // of the dot.
                if (currentItem.isInfo()) {
                    vHolder.statusImageView.setVisibility(View.INVISIBLE);
                    vHolder.statusTextView.setVisibility(View.VISIBLE);
                    IconsUtils.setIcon(vHolder.statusTextView, DataController.iconsConteyner.icon_iconset_info_bg, IconsTypeEnum.icon_iconset_info_bg);
                }
            }
            vHolder.bottomView.setVisibility(View.GONE);
        } else {
            vHolder.statusTextView.setVisibility(View.GONE);
            vHolder.statusImageView.setVisibility(View.GONE);
            vHolder.bottomView.setVisibility(View.VISIBLE);
        }
        // An exception while filling the row is printed, and the row is still returned with
        // whatever was set before it.
        try {
            vHolder.inboxMsgGroupSubjectText.setText(currentItem.getSubject());
            vHolder.inboxMsgGroupDataText.setText(currentItem.getDateFull());
            vHolder.inboxMsgGroupContentText.setText(Html.fromHtml(currentItem.getBody()));

            vHolder.mainLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(MessagesListAdapter.this.context, ReadMessageActivity.class);
                    // The reader is given the message only as its position in this list, together
                    // with the inbox flag.
                    intent.putExtra("ItemPosition", position);
                    intent.putExtra("isFromInbox", isFromInbox);
                    if (isFromInbox) {
                        intent.putExtra("FragmentTitle", resources.getString(R.string.inbox));
                        // Opening an unread, non-info inbox message recolours its dot to the read
                        // colour at once, without changing the message's checked value.
                        if (!currentItem.isInfo() && !currentItem.isChecked()) {
                            ImageView statusImageView = (ImageView) finalConvertView.findViewById(R.id.status_image_view);
                            // mutated, so the colour of one row's dot does not go to every row's
                            background = (GradientDrawable) statusImageView.getBackground().mutate();
                            background.setColor(statusPassiveColor);
                        }
                    } else {
                        intent.putExtra("FragmentTitle", resources.getString(R.string.sent));
                    }
                    context.startActivity(intent);
                }
            });

            // Every row's title is the site name from the app config, not a field of the message.
            vHolder.inboxMsgGroupTitleText.setText(DataController.getInstance().getAppConfig().getMain().getSiteName());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }

    class ViewHolder {
        public com.rey.material.widget.TextView mainLayout;
        private TextView inboxMsgGroupTitleText;
        public View bottomView;
        private TextView inboxMsgGroupDataText;
        private TextView inboxMsgGroupSubjectText;
        private TextView inboxMsgGroupContentText;
        private TextView statusTextView;
        private ImageView statusImageView;
    }
}
