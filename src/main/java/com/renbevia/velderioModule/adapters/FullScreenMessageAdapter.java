/*
 * Pages through messages, showing each one's subject, time and HTML body on its own page.
 * instantiateItem builds a fresh page for each position, and destroyItem removes it. The date and
 * body fields always hold the widgets of the page built last.
 */
package com.renbevia.velderioModule.adapters;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renbevia.loginregistration.entity.Message;
import com.renbevia.velderioModule.R;

import java.util.List;

public class FullScreenMessageAdapter extends PagerAdapter {

    private Activity activity;
    private List<Message> messagesList;
    private TextView msgDisplayDate;
    private WebView msgDisplayBody;

    private LayoutInflater inflater;

    public FullScreenMessageAdapter(Activity activity, List<Message> messagesList) {
        this.activity = activity;
        this.messagesList = messagesList;
    }

    @Override
    public int getCount() {
        return messagesList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // Pages are the inflated layout roots, which this comparison casts to RelativeLayout.
        return view == ((RelativeLayout) o);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated against the container to get its layout params, but not attached, since addView
        // below attaches it.
        View itemView = inflater.inflate(R.layout.layout_fullscreen_message, container, false);

        TextView msgDisplayTitle = (TextView) itemView.findViewById(R.id.msg_subject);

        msgDisplayDate = (TextView) itemView.findViewById(R.id.msg_date);
        msgDisplayBody = (WebView) itemView.findViewById(R.id.msg_body);
        // A fully transparent background lets the page's own background show behind the HTML.
        msgDisplayBody.setBackgroundColor(0x00000000);

        msgDisplayTitle.setText(messagesList.get(position).getSubject());
        msgDisplayDate.setText(messagesList.get(position).getFormattedTime());

        msgDisplayBody.getSettings().setJavaScriptEnabled(true);

        // The message body is wrapped in a minimal HTML page whose style sets the body text
        // colour.
        String htmlData = "<html><head><style type=\"text/css\">body{color: #c2c5cd;}</style></head><body>" + messagesList.get(position).getBody() + "</body></html>";

        // With a base URL the page is not read as a URL, so a '#' in it does not end the page.
        msgDisplayBody.loadDataWithBaseURL(null, htmlData, "text/html", "utf-8", null);

        ((ViewPager) container).addView(itemView);
        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((RelativeLayout) object);
    }
}
