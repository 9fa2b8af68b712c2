/*
 * Checks the news list against the test backend: opening it from the home screen, paging by
 * scrolling, recovering from a failed page, and opening an article. The backend holds 16 articles
 * and the first page shows 15, so one more page completes the list.
 */
package com.misavo.jatxapp;

import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.misavo.jatxapp.Dto.NewsDto;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class NewsTest extends BackendTestCase {

    @Test
    public void newsPagesWithoutRepeatsAndOpensAnArticle() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        clickText(main, "新闻");
        NewsActivity news = open(main, NewsActivity.class);
        ListView list = news.findViewById(R.id.newslistview);
        waitFor(() -> text(news, R.id.total_count).equals("16"));
        assertEquals(15, rows(list));
        // List position 0 is not an article: 新闻1 sits at position 1, and the loop below relies on
        // the same offset.
        assertEquals("新闻1", text(list.getChildAt(1), R.id.news_title));
        // a page that fails ends the loading and is asked for again by the next scroll
        AppStart.pointAt(backend.baseUrl() + "down/");
        scrollToEnd(list);
        waitFor(() -> news.findViewById(R.id.footer).getVisibility() == View.GONE);
        AppStart.pointAt(backend.baseUrl());
        scrollToEnd(list);
        // Sixteen rows titled 新闻1 to 新闻16 in order show that the retried page was added once and
        // the first page was not repeated.
        waitFor(() -> rows(list) == 16);
        for (int i = 1; i <= 16; i++) {
            assertEquals("新闻" + i, ((NewsDto) list.getItemAtPosition(i)).title);
        }
        scrollToEnd(list);
        // With all 16 loaded, another scroll leaves the footer hidden because there is nothing
        // more to fetch.
        assertEquals(View.GONE, news.findViewById(R.id.footer).getVisibility());

        tap(list, 16);
        NewsInfoActivity info = open(news, NewsInfoActivity.class);
        assertEquals("新闻16", text(info, R.id.title));
        assertEquals("楼市", text(info, R.id.type));
        assertEquals("来源16", text(info, R.id.source));
        assertEquals("160次", text(info, R.id.see_num));
        assertEquals("2026-12-16", text(info, R.id.datetime));
        // The body reaches the WebView through loadDataWithBaseURL, and it must arrive exactly as
        // written, % sign included.
        assertEquals("<p>正文16，涨幅5%</p>",
                shadowOf((WebView) info.findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data);
    }
}
