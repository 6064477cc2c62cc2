/*
 * Shows one category's article list, chosen by the "id" argument, and loads it from
 * MyplatformApi.getHomeArticle in windows of 15 set by start and end. onCreate inflates the view
 * and sends the first request; onCreateView attaches the list listener and shows the slideshow
 * only when the "text" argument is "推荐". Pull-to-refresh resets the window to 0..15, and load-more
 * moves it forward by 15. The bar flag decides whether the full-screen progress bar is used. The
 * request callback fills articleLists, which the adapter shows.
 */
package com.bravonor.wealth.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.bravonor.wealth.R;
import com.bravonor.wealth.activity.ArticleWebActivity;
import com.bravonor.wealth.adapter.NewsListViewAdapter;
import com.bravonor.wealth.api.MyplatformApi;
import com.bravonor.wealth.bean.ArticleItem;
import com.bravonor.wealth.interfaces.Callback;
import com.bravonor.wealth.utils.DateTools;
import com.bravonor.wealth.utils.Utils;
import com.bravonor.wealth.utils.sharePreference;
import com.bravonor.wealth.view.SlideShowView;
import com.bravonor.wealth.view.XListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsFragment extends Fragment implements XListView.IXListViewListener
{

    private View view;
    private XListView news_listview;
    private Activity activity;
    /**
     * The same list is given to the adapter; the callback changes it in place and then calls
     * notifyDataSetChanged.
     */
    private List<ArticleItem> articleLists;
    private NewsListViewAdapter newsListViewAdapter;
    private String id;
    private ProgressBar news_ProgressBar;
    /**
     * start and end always differ by 15: the first request is 0..15, then each load-more gives
     * 15..30, 30..45 and so on.
     */
    private int start = 0;
    private int end = 0;
    /**
     * 0 only before the first refresh or load-more; those set it to 1 and nothing sets it back, so
     * the full-screen bar appears only for the first load.
     */
    private int bar = 0;
    private Intent intent;
    private SlideShowView slideview;
    private ImageView iv_empty;

    // 系统重建页面时用，activity在onCreate里取
    public NewsFragment()
    {
    }

    public NewsFragment(Activity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        activity = getActivity();
        // Requires an arguments bundle holding "id", and "text" for onCreateView; without a bundle
        // this call throws.
        id = getArguments().getString( "id" );
        articleLists = new ArrayList<ArticleItem>();
        start = 0;
        end = 15;
        view = View.inflate( activity, R.layout.fragment_news, null );
        // These views and the adapter are set up here because the InitData callback uses them.
        news_ProgressBar = (ProgressBar) view.findViewById( R.id.news_ProgressBar );
        iv_empty = (ImageView) view.findViewById( R.id.iv_empty );
        news_listview = (XListView) view.findViewById( R.id.news_listview );
        // Load-more stays off until a reply returns a full page of 15.
        news_listview.setPullLoadEnable( false );
        InitView();
        // The request goes out before onCreateView, which is why the views and adapter the
        // callback uses are bound above.
        InitData( start, end );
    }

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState )
    {
        slideview = (SlideShowView) view.findViewById( R.id.slideview );
        news_listview.setXListViewListener( this );
        // Calls equals on the "text" argument, so that argument must be present.
        if ( getArguments().getString( "text" ).equals( "推荐" ) )
        {
            slideview.setVisibility( View.VISIBLE );
        }
        else
        {
            slideview.setVisibility( View.GONE );
        }
        return view;
    }

    public void InitView()
    {
        String filePath = Utils.getDiskCacheDir( activity, "bitmap" );
        // The disk-cache "bitmap" directory is passed to the adapter along with the list the
        // callback fills.
        newsListViewAdapter = new NewsListViewAdapter( getContext(), articleLists, filePath );
        news_listview.setAdapter( newsListViewAdapter );
        news_listview.setOnItemClickListener( new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick( AdapterView<?> parent, View view, int position, long id )
            {
                // position - 1 skips the list's header row
                intent = new Intent( activity, ArticleWebActivity.class );

                // For example, tapping the first article gives position 1 and reads index 0.
                intent.putExtra( "url", articleLists.get( position - 1 ).getArticleUrl() );

                intent.putExtra( "money", articleLists.get( position - 1 ).getMoney() );

                intent.putExtra( "aid", articleLists.get( position - 1 ).getId() );

                // Stamps the moment of the tap, not the article's own "Wealth_Time".
                intent.putExtra( "time", DateTools.getCurrentTime() );

                intent.putExtra( "picUrl", articleLists.get( position - 1 ).getPicUrl() );

                intent.putExtra( "title", articleLists.get( position - 1 ).getTitle() );

                startActivity( intent );

            }
        } );
    }

    /**
     * The parameters hide the fields; the callback uses these final copies, so its end check sees
     * the window this request asked for even if the fields move before the reply.
     */
    public void InitData( final int start, final int end )
    {
        // Only the first load shows the full-screen bar; after that the list's own refresh and
        // load-more indicators are used.
        if ( bar == 0 )
        {
            news_ProgressBar.setVisibility( View.VISIBLE );
        }
        // Offsets are sent as strings; when logged out the stored userid is sent as it is.
        MyplatformApi.getHomeArticle( sharePreference.getStringSharePreferences( activity, "userid" ),
                String.valueOf( start ), String.valueOf( end ), id, new Callback<String>()
                {
                    @Override
                    public void onSuccess( String result )
                    {
                        try
                        {
                            // Each element must carry all seven keys. A missing key throws, and
                            // the reply is handled as a failed request.
                            JSONArray jsonArray = new JSONArray( result );
                            // first page replaces the current list
                            if ( end == 15 )
                            {
                                // A refresh (0..15) replaces the list, while load-more (15..30 and
                                // later) appends; a reply that is not a JSON array throws before
                                // this line and leaves the old items in place.
                                articleLists.clear();
                            }
                            for ( int i = 0; i < jsonArray.length(); i++ )
                            {
                                JSONObject jsonObject = jsonArray.getJSONObject( i );
                                // Argument order is id, title, time, read count, picture URL,
                                // article URL, money; a missing key throws midway and keeps the
                                // items already added.
                                articleLists.add( new ArticleItem( jsonObject.getString( "id" ), jsonObject
                                        .getString( "Wealth_Title" ), jsonObject.getString( "Wealth_Time" ), jsonObject
                                        .getString( "Wealth_Read" ), jsonObject.getString( "Wealth_picUrl" ),
                                        jsonObject.getString( "Wealth_ArticleUrl" ), jsonObject.getString( "money" ) ) );
                            }
                            stopRefresh();
                            news_listview.stopLoadMore();
                            // A response with fewer than 15 items is treated as the last page.
                            if ( jsonArray.length() < 15 )
                            {
                                news_listview.setPullLoadEnable( false );
                            }
                            else
                            {
                                // Exactly 15 items enables load-more even if nothing is left; the
                                // next window then returns 0 items and turns it off.
                                news_listview.setPullLoadEnable( true );
                            }
                            // An empty list shows the empty-state image.
                            if ( articleLists.isEmpty() )
                            {
                                iv_empty.setVisibility( View.VISIBLE );
                            }
                            else
                            {
                                iv_empty.setVisibility( View.GONE );
                            }
                            // Hidden on every successful reply, even after a refresh where bar was
                            // already 1 and the bar was never shown.
                            news_ProgressBar.setVisibility( View.GONE );
                            newsListViewAdapter.notifyDataSetChanged();
                        }
                        catch ( JSONException e )
                        {
                            e.printStackTrace();
                            newsListViewAdapter.notifyDataSetChanged();
                            // Routes a parse error through onFail(-1) so the indicators stop;
                            // items added before the throw stay and are shown by the notify above.
                            onFail( -1 );
                        }
                    }

                    @Override
                    public void onFail( int errorCode )
                    {
                        // After a failure the progress bar and the list's indicators stop.
                        if ( bar == 0 )
                        {
                            news_ProgressBar.setVisibility( View.GONE );
                        }
                        stopRefresh();
                        news_listview.stopLoadMore();
                        // After a failure load-more stays off until a later reply returns a full
                        // page.
                        news_listview.setPullLoadEnable( false );
                    }
                } );
    }

    @Override
    public void onRefresh()
    {
        // Resetting end to 15 is what makes onSuccess clear the list before adding the new items.
        start = 0;
        end = 15;
        bar = 1;
        InitData( start, end );
    }

    @Override
    public void onLoadMore()
    {
        // The window advances before the reply comes back, for example from 15..30 to 30..45; a
        // failed request does not move it back.
        start = end;
        end = start + 15;
        bar = 1;
        InitData( start, end );

    }

    private void stopRefresh()
    {
        news_listview.stopRefresh();
        // Records the current time in milliseconds as the list's last-refresh time.
        news_listview.setRefreshTime( System.currentTimeMillis() );
    }
}
