/*
 * Walks the screens behind 更多服务: navigation to each service, the mortgage calculator's three tabs
 * and two repayment modes, and the suggestion form stored in XT_TS. It also covers the recruitment
 * list and detail, the about-us fragments and the QR download page. The calculator cases all use
 * 10万 at 6% over two years, which is 100000 yuan at a monthly rate of 0.005 for 24 months. So
 * every tab must give the same figures: 4432.061 a month and 6369.46 interest for equal
 * instalments, and 6250 interest for equal principal.
 */
package com.misavo.jatxapp;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.misavo.jatxapp.fragment.FragmentCelect;
import com.misavo.jatxapp.fragment.FragmentCompany;
import com.misavo.jatxapp.fragment.FragmentCulture;
import com.misavo.jatxapp.fragment.FragmentHistroy;
import com.misavo.jatxapp.fragment.FragmentHonor;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ServicesTest extends BackendTestCase {

    @Test
    public void moreServicesOpensEachService() throws Exception {
        Activity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        clickText(home, "更多服务");
        Activity more = open(home, MoreServiceActivity.class);
        // Buttons and screens are paired by index, so both arrays must keep the same order and
        // length.
        int[] buttons = {R.id.mortgage_ca, R.id.suggestion, R.id.recruit, R.id.aboutus};
        Class<?>[] screens = {MortgageCalculatorActivity.class, SuggestionActivity.class, RecruitActivity.class,
                AboutUsActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            more.findViewById(buttons[i]).performClick();
            // getNextStartedActivity consumes each intent, so every click is checked against its
            // own start.
            assertEquals(screens[i].getName(), shadowOf(more).getNextStartedActivity().getComponent().getClassName());
        }
        clickText(more, "下载");
        assertEquals(DownEWMActivity.class.getName(), shadowOf(more).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void mortgageCalculatorShowsTheMonthlyPaymentAndGoesBack() {
        MortgageCalculatorActivity calculator = Robolectric.buildActivity(MortgageCalculatorActivity.class).setup().get();
        calculator.findViewById(R.id.sy12).performClick();
        // An empty form is refused with an error toast.
        assertEquals("资料输入有误", ShadowToast.getTextOfLatestToast());
        type(calculator, R.id.total_money, "10");
        type(calculator, R.id.trate1, "0");
        calculator.findViewById(R.id.sy12).performClick();
        // A zero rate also brings a toast, making two in all, and the input layout stays up.
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals(View.VISIBLE, calculator.findViewById(R.id.sydk).getVisibility());
        type(calculator, R.id.trate1, "6");
        pickTwoYears(calculator, R.id.spinner1);
        calculator.findViewById(R.id.sy12).performClick();
        assertEquals(View.VISIBLE, calculator.findViewById(R.id.sydkinfo).getVisibility());
        assertEquals(View.GONE, calculator.findViewById(R.id.sydk).getVisibility());
        assertEquals("等额本息", text(calculator, R.id.hkfs1));
        assertEquals("2年", text(calculator, R.id.yt1));
        assertEquals("10.0万元", text(calculator, R.id.t_money));
        // Equal instalments on 100000 at 0.005 a month for 24 months: 100000 × 0.005 × 1.005^24 /
        // (1.005^24 − 1) ≈ 4432.061.
        assertEquals("4432.061元", text(calculator, R.id.mh1));
        // 4432.061 × 24 = 106369.46, and taking away the 100000 principal leaves 6369.46 interest.
        assertEquals("6369.46元", text(calculator, R.id.zflx1));
        // The back button swaps the result view for the input view again.
        calculator.findViewById(R.id.fh1).performClick();
        assertEquals(View.VISIBLE, calculator.findViewById(R.id.sydk).getVisibility());
        assertEquals(View.GONE, calculator.findViewById(R.id.sydkinfo).getVisibility());
    }

    @Test
    public void mortgageCalculatorTabsComputeBothRepaymentModes() {
        MortgageCalculatorActivity calculator = Robolectric.buildActivity(MortgageCalculatorActivity.class).setup().get();
        type(calculator, R.id.total_money, "10");
        type(calculator, R.id.trate1, "6");
        pickTwoYears(calculator, R.id.spinner1);
        calculator.findViewById(R.id.rb2).performClick();
        calculator.findViewById(R.id.sy12).performClick();
        assertEquals(View.VISIBLE, calculator.findViewById(R.id.bjlayout).getVisibility());
        assertEquals(View.GONE, calculator.findViewById(R.id.bxlayout).getVisibility());
        // Equal principal repays 100000 / 24 ≈ 4166.67 each month plus interest on the balance,
        // which sums to 0.005 × 100000 × 25 / 2 = 6250.
        assertEquals("6250.0元", text(calculator, R.id.zflx1));
        assertEquals("106250.0元", text(calculator, R.id.hkze1));
        // The first month pays 4166.67 + 500 interest = 4666.67, and the last pays 4166.67 + 20.83
        // = 4187.5.
        assertEquals("4666.6667元", text(calculator, R.id.sy1));
        assertEquals("4187.5元", text(calculator, R.id.my1));

        // tab1 shows the second calculator, which has its own spinner2, input fields, mode buttons
        // and result views.
        calculator.findViewById(R.id.tab1).performClick();
        assertEquals(View.VISIBLE, calculator.findViewById(R.id.gjjlayout).getVisibility());
        assertEquals(View.GONE, calculator.findViewById(R.id.sydkinfo).getVisibility());
        pickTwoYears(calculator, R.id.spinner2);
        type(calculator, R.id.total_money1, "10");
        type(calculator, R.id.trate2, "6");
        calculator.findViewById(R.id.rb4).performClick();
        calculator.findViewById(R.id.gjj1).performClick();
        assertEquals("4666.6667元", text(calculator, R.id.yj1));
        // In equal-principal mode this tab puts the total repayment, 100000 + 6250, in mh2.
        assertEquals("106250.0元", text(calculator, R.id.mh2));
        assertEquals("6250.0元", text(calculator, R.id.zflx2));
        calculator.findViewById(R.id.fh2).performClick();
        calculator.findViewById(R.id.rb3).performClick();
        calculator.findViewById(R.id.gjj1).performClick();
        assertEquals(View.VISIBLE, calculator.findViewById(R.id.gjjinfor1).getVisibility());
        // rb3 switches to equal instalments and gives the same 4432.061 and 6369.46 as the first
        // tab.
        assertEquals("4432.061元", text(calculator, R.id.yj1));
        assertEquals("106369.46元", text(calculator, R.id.mh2));
        assertEquals("6369.46元", text(calculator, R.id.zflx2));
        calculator.findViewById(R.id.fh2).performClick();
        assertEquals(View.VISIBLE, calculator.findViewById(R.id.gjjlayout).getVisibility());

        // tab2 combines two loans, 4 and 6 at 6% each. Together they equal 10 at 6%, so the totals
        // match the single-loan cases.
        calculator.findViewById(R.id.tab2).performClick();
        assertEquals(View.VISIBLE, calculator.findViewById(R.id.zhlayout).getVisibility());
        assertEquals(View.GONE, calculator.findViewById(R.id.gjjlayout).getVisibility());
        pickTwoYears(calculator, R.id.spinner3);
        type(calculator, R.id.gjj_money, "4");
        type(calculator, R.id.gjjrate, "6");
        type(calculator, R.id.sydk_money, "6");
        type(calculator, R.id.sydkrate, "6");
        calculator.findViewById(R.id.rb6).performClick();
        calculator.findViewById(R.id.hhjs).performClick();
        assertEquals(View.VISIBLE, calculator.findViewById(R.id.zhinfo).getVisibility());
        assertEquals("6250.0元", text(calculator, R.id.zflx3));
        assertEquals("106250.0元", text(calculator, R.id.t_money5));
        calculator.findViewById(R.id.rb5).performClick();
        calculator.findViewById(R.id.hhjs).performClick();
        // This tab shows the monthly figure with two decimals, 4432.06, where the other tabs show
        // 4432.061.
        assertEquals("4432.06元", text(calculator, R.id.average_price));
        assertEquals("6369.46元", text(calculator, R.id.zflx3));
        calculator.findViewById(R.id.fh3).performClick();
        assertEquals(View.VISIBLE, calculator.findViewById(R.id.zhlayout).getVisibility());
        assertEquals(View.GONE, calculator.findViewById(R.id.zhinfo).getVisibility());
    }

    @Test
    public void suggestionIsStoredOnTheServer() throws Exception {
        SuggestionActivity suggestion = Robolectric.buildActivity(SuggestionActivity.class).setup().get();
        type(suggestion, R.id.username, "张三");
        type(suggestion, R.id.telno, "13912345678");
        // The apostrophe checks that a quote in the text is stored as typed.
        type(suggestion, R.id.note, "物业's 服务差");
        clickText(suggestion, "提交");
        waitFor(suggestion::isFinishing);
        assertEquals("物业's 服务差", query("SELECT CONTENT FROM XT_TS WHERE NAME = ? AND TEL = ?", "张三", "13912345678"));
    }

    @Test
    public void suggestionNeedsNamePhoneAndNote() throws Exception {
        SuggestionActivity suggestion = Robolectric.buildActivity(SuggestionActivity.class).setup().get();
        type(suggestion, R.id.telno, "13912345678");
        type(suggestion, R.id.note, "建议");
        clickText(suggestion, "提交");
        // Each missing or wrong field gets its own toast: an empty name here, then a ten-digit
        // phone, then an empty note.
        assertEquals("留言姓名不能为空", ShadowToast.getTextOfLatestToast());
        type(suggestion, R.id.username, "张三");
        type(suggestion, R.id.telno, "1391234567");
        clickText(suggestion, "提交");
        assertEquals("请输入正确的电话号码", ShadowToast.getTextOfLatestToast());
        type(suggestion, R.id.telno, "13912345678");
        type(suggestion, R.id.note, "");
        clickText(suggestion, "提交");
        assertEquals("请输入您的投诉建议", ShadowToast.getTextOfLatestToast());
        // Real time plus an idle give any request started by a wrong submit the chance to finish
        // before the test checks that nothing was stored or closed.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(suggestion.isFinishing());
        assertEquals(0L, query("SELECT COUNT(*) FROM XT_TS"));
    }

    @Test
    public void recruitmentListsJobsAndShowsOne() throws Exception {
        RecruitActivity recruit = Robolectric.buildActivity(RecruitActivity.class).setup().get();
        ListView list = recruit.findViewById(R.id.zplistview);
        // At least three entries must load before positions 1 and 2 are read.
        waitFor(() -> list.getAdapter().getCount() >= 3);
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("置业顾问", ((TextView) row.findViewById(R.id.zpposition)).getText().toString());
        assertEquals("网站编辑", ((TextView) list.getAdapter().getView(2, null, list).findViewById(R.id.zpposition)).getText().toString());
        list.performItemClick(row, 1, 0);
        Activity info = open(recruit, RecruitInfoActivity.class);
        // Expected values and field ids are paired by index.
        String[] expected = {"置业顾问", "5", "接待客户带看房源", "不限", "全职", "1年", "大专", "20-35岁", "简历", "沟通好"};
        int[] fields = {R.id.position, R.id.count, R.id.duty, R.id.sex, R.id.type, R.id.jobyear, R.id.education,
                R.id.age, R.id.needinfo, R.id.demand};
        for (int i = 0; i < fields.length; i++) {
            assertEquals(expected[i], text(info, fields[i]));
        }
    }

    @Test
    public void aboutUsTabsShowTheirFragments() {
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        // The company fragment is the one shown when the screen opens.
        assertTrue(fragmentShown(about) instanceof FragmentCompany);
        // The tabs end on companyChat, so the last step checks the return to the first fragment.
        int[] tabs = {R.id.cultureChat, R.id.honorChat, R.id.histroyChat, R.id.celectChat, R.id.companyChat};
        Class<?>[] fragments = {FragmentCulture.class, FragmentHonor.class, FragmentHistroy.class, FragmentCelect.class,
                FragmentCompany.class};
        for (int i = 0; i < tabs.length; i++) {
            about.findViewById(tabs[i]).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(fragments[i], fragmentShown(about).getClass());
        }
    }

    @Test
    public void downloadShowsTheQrCodeAndCloses() {
        Activity recruit = Robolectric.buildActivity(RecruitActivity.class).setup().get();
        clickText(recruit, "下载");
        Activity qr = open(recruit, DownEWMActivity.class);
        // The QR screen's layout root is the first child of the content view, and the code image
        // is the root's first child.
        ViewGroup content = (ViewGroup) ((ViewGroup) qr.findViewById(android.R.id.content)).getChildAt(0);
        ImageView code = (ImageView) content.getChildAt(0);
        // The image must be the placeholder drawable, identified by the resource it was created
        // from.
        assertEquals(R.drawable.ewm_placeholder, shadowOf(code.getDrawable()).getCreatedFromResId());
        clickText(qr, "返回");
        assertTrue(qr.isFinishing());
    }

    private static Fragment fragmentShown(AboutUsActivity about) {
        Fragment fragment = about.getSupportFragmentManager().findFragmentById(R.id.main_content);
        // Asserting visibility here makes each tab check prove the fragment is shown, not just
        // attached.
        assertTrue(fragment.isVisible());
        return fragment;
    }

    private static void pickTwoYears(Activity activity, int spinner) {
        ((Spinner) activity.findViewById(spinner)).setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
