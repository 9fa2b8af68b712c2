/*
 * Loan repayment calculator with three tabs, each an input panel that is swapped for a result
 * panel. The sy12 button computes one loan from trate1 and total_money, gjj1 computes another from
 * trate2 and total_money1, and hhjs computes a pair of amounts with separate rates over one term.
 * Radio groups and spinners keep the shared fields HKFS and month current, and btn_calculator
 * reads them when a button is pressed. Amounts are entered in units of 10,000 and rates as annual
 * percentages. HKFS picks between the equal-installment formula and the equal-principal formula.
 * tab_click and the fh buttons move between panels.
 */
package com.misavo.jatxapp;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.tendcloud.tenddata.TCAgent;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

public class MortgageCalculatorActivity extends AppCompatActivity {

    /**
     * Text of the most recently checked repayment-method button from any of the three groups.
     * btn_calculator compares it with "等额本息" (equal monthly installment) and treats every other
     * value as equal principal.
     */
    private String HKFS = "";//还款方式
    /**
     * Loan term in months, taken from the selected spinner entry; it stays 24 until a spinner
     * reports a selection.
     */
    private int month = 24;//期限
    /**
     * The selected term entry as shown in the spinner; it is copied into the result panels as is.
     */
    private String termText = "";//期限
    /**
     * Set by tab_click to "tab0", "tab1" or "tab2" to match the clicked tab.
     */
    private String tab = "tab0";//当前的状态

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mortgage_calculator);

        Map<Integer, Double> maps = new HashMap<Integer, Double>();
        maps.put(0, 0.046);
        maps.put(1, 0.05);
        maps.put(2, 0.0515);
        maps.put(3, 0.0275);
        maps.put(4, 0.0325);

        RadioGroup group = findViewById(R.id.rateGroup);

        // All three groups write the same HKFS, so every tab calculates with whichever group
        // changed last. The default checks set below come after these listeners, so they can fire
        // them and fill HKFS.
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton radioButton = findViewById(checkedId);
                HKFS = radioButton.getText().toString();
            }
        });

        RadioGroup group1 = findViewById(R.id.rateGroup1);

        group1.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton radioButton = findViewById(checkedId);
                HKFS = radioButton.getText().toString();
            }
        });

        RadioGroup group2 = findViewById(R.id.rateGroup2);

        group2.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton radioButton = findViewById(checkedId);
                HKFS = radioButton.getText().toString();
            }
        });

        ((RadioButton)findViewById(R.id.rb1)).setChecked(true);

        ((RadioButton)findViewById(R.id.rb3)).setChecked(true);

        ((RadioButton)findViewById(R.id.rb5)).setChecked(true);

        Spinner spinner1 = findViewById(R.id.spinner1);
        spinner1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String[] terms = getResources().getStringArray(R.array.service_mouth);
                termText = terms[position];
                // Each service_mouth entry must begin with a whole number of years followed by 年;
                // "20年" gives 20 * 12 = 240 months. All three spinners index the same array by
                // position and overwrite the shared month and termText.
                month = Integer.parseInt(terms[position].substring(0, terms[position].indexOf("年"))) * 12;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        Spinner spinner2 = findViewById(R.id.spinner2);
        spinner2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String[] terms = getResources().getStringArray(R.array.service_mouth);
                termText = terms[position];
                // Same parse as spinner1, into the same two fields.
                month = Integer.parseInt(terms[position].substring(0, terms[position].indexOf("年"))) * 12;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        Spinner spinner3 = findViewById(R.id.spinner3);
        spinner3.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String[] terms = getResources().getStringArray(R.array.service_mouth);
                termText = terms[position];
                month = Integer.parseInt(terms[position].substring(0, terms[position].indexOf("年"))) * 12;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // fh1, fh2 and fh3 each hide a result panel and show its tab's input panel again; the
        // entered values stay in their fields.
        findViewById(R.id.fh1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                findViewById(R.id.sydk).setVisibility(View.VISIBLE);
                findViewById(R.id.sydkinfo).setVisibility(View.GONE);
            }
        });

        findViewById(R.id.fh2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                findViewById(R.id.gjjlayout).setVisibility(View.VISIBLE);
                findViewById(R.id.gjjinfor1).setVisibility(View.GONE);
            }
        });

        findViewById(R.id.fh3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                findViewById(R.id.zhlayout).setVisibility(View.VISIBLE);
                findViewById(R.id.zhinfo).setVisibility(View.GONE);
            }
        });
    }

    /**
     * The field holds units of 10,000, so an entry of 100 yields 1,000,000. A blank or non-numeric
     * entry throws NumberFormatException up to btn_calculator.
     */
    public double getMoney(int resourceId) {
        return Double.parseDouble(((EditText) findViewById(resourceId)).getText().toString()) * 10000;
    }

    /**
     * Turns an annual percentage into a monthly fraction: 4.9 becomes 0.049 / 12 ≈ 0.0040833.
     */
    public double getRate(int resourceId) {
        return Double.parseDouble(((EditText) findViewById(resourceId)).getText().toString()) / 100 / 12;
    }

    /**
     * Shared handler for the three calculate buttons. It reads the current month and HKFS, fills
     * the tab's result panel, and only then hides the input panel and shows the result panel.
     */
    public void btn_calculator(View view) {
        int id = view.getId();
        // An empty or non-numeric field, or a rate of 0, throws NumberFormatException on the way;
        // the input panel then stays, with a toast.
        try {
            switch (id) {
                case R.id.sy12:
                    double rate = getRate(R.id.trate1);
                    double total_money = getMoney(R.id.total_money);
                    // Equal-installment payment M = P·r·(1+r)^n / ((1+r)^n − 1). With P =
                    // 1,000,000, r = 0.049/12 and n = 240, M ≈ 6544.44, the total repaid is M·n ≈
                    // 1,570,666 and the interest is about 570,666.
                    double monthMoney = total_money * rate * Math.pow((1 + rate), month) / (Math.pow((1 + rate), month) - 1);
                    // The same value rounded to four places for display. The totals below use the
                    // unrounded monthMoney, so they carry no rounding error multiplied by n.
                    double monthHuankuan = new BigDecimal((total_money * rate * Math.pow((1 + rate), month) / (Math.pow((1 + rate), month) - 1))).setScale(4, BigDecimal.ROUND_HALF_UP).doubleValue();

                    ((TextView) findViewById(R.id.hkfs1)).setText(HKFS);
                    ((TextView)findViewById(R.id.rate1)).setText((100.0 * rate * 12.0) + "%");
                    ((TextView) findViewById(R.id.t_money)).setText(total_money / 10000.0 + "万元");
                    ((TextView) findViewById(R.id.yt1)).setText(termText);

                    // bxlayout holds the equal-installment figures, and bjlayout holds the first
                    // and last payments of the equal-principal schedule.
                    if (HKFS.equals("等额本息")) {
                        findViewById(R.id.bxlayout).setVisibility(View.VISIBLE);
                        findViewById(R.id.bjlayout).setVisibility(View.GONE);
                        ((TextView) findViewById(R.id.mh1)).setText(monthHuankuan + "元");
                        ((TextView) findViewById(R.id.hkze1)).setText(new BigDecimal(monthMoney * month).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue() + "元");
                        ((TextView) findViewById(R.id.zflx1)).setText(new BigDecimal(monthMoney * month - total_money).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue() + "元");
                    } else {
                        findViewById(R.id.bxlayout).setVisibility(View.GONE);
                        findViewById(R.id.bjlayout).setVisibility(View.VISIBLE);
                        // Equal principal repays P/n each month plus interest on the remaining
                        // balance, so payments fall linearly and total (first + last) / 2 · n.
                        // With P = 1,200,000, n = 240 and r = 0.004: first 5000 + 4800 = 9800,
                        // last 5000 · 1.004 = 5020, total 7410 · 240 = 1,778,400, interest
                        // 578,400.
                        double totalInterest = ((total_money / month) + (total_money * rate) + ((total_money / month) * (1 + rate))) / 2 * month - total_money;
                        // The first payment is rounded to four places. The last, on the next line,
                        // is first − (P/n)·r·(n−1), which equals (P/n)·(1+r), or 5020 in the
                        // example above.
                        double firstHuankuan = new BigDecimal(total_money / month + total_money * rate).setScale(4, BigDecimal.ROUND_HALF_UP).doubleValue();
                        ((TextView)findViewById(R.id.sy1)).setText(firstHuankuan + "元");
                        ((TextView) findViewById(R.id.my1)).setText(new BigDecimal(firstHuankuan - (total_money / month) * rate * (month - 1)).setScale(4, BigDecimal.ROUND_HALF_UP).doubleValue() + "元");
                        ((TextView) findViewById(R.id.hkze1)).setText(new BigDecimal(totalInterest).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue() + total_money + "元");
                        ((TextView) findViewById(R.id.zflx1)).setText(new BigDecimal(totalInterest).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue() + "元");
                    }

                    findViewById(R.id.sydk).setVisibility(View.GONE);
                    findViewById(R.id.sydkinfo).setVisibility(View.VISIBLE);

                    break;
                case R.id.gjj1:
                    // Same formulas as sy12, using trate2 and total_money1. This tab shows both
                    // methods in the same three fields, yj1, mh2 and zflx2, instead of switching
                    // between two layouts.
                    double gjjrate = getRate(R.id.trate2);
                    double gjj_total_money = getMoney(R.id.total_money1);
                    double gjj_monthMoney = gjj_total_money * gjjrate * Math.pow((1 + gjjrate), month) / (Math.pow((1 + gjjrate), month) - 1);
                    double gjj_monthHuankuan = new BigDecimal((gjj_total_money * gjjrate * Math.pow((1 + gjjrate), month) / (Math.pow((1 + gjjrate), month) - 1))).setScale(4, BigDecimal.ROUND_HALF_UP).doubleValue();

                    ((TextView) findViewById(R.id.hkfs2)).setText(HKFS);
                    ((TextView)findViewById(R.id.rate2)).setText((100.0 * gjjrate * 12.0) + "%");
                    ((TextView) findViewById(R.id.t_money1)).setText(gjj_total_money / 10000.0 + "万元");
                    ((TextView) findViewById(R.id.yt2)).setText(termText);

                    // For equal installment, yj1 gets the monthly payment, mh2 the total repaid
                    // and zflx2 the interest.
                    if (HKFS.equals("等额本息")) {
                        ((TextView) findViewById(R.id.yj1)).setText(gjj_monthHuankuan + "元");
                        ((TextView) findViewById(R.id.mh2)).setText(new BigDecimal(gjj_monthMoney * month).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue() + "元");
                        ((TextView) findViewById(R.id.zflx2)).setText(new BigDecimal(gjj_monthMoney * month - gjj_total_money).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue() + "元");
                    } else {
                        double gjj_totalInterest = ((gjj_total_money / month) + (gjj_total_money * gjjrate) + ((gjj_total_money / month) * (1 + gjjrate))) / 2 * month - gjj_total_money;
                        // First month P/n + P·r, then the total and the interest on this tab's own fields.
                        ((TextView)findViewById(R.id.yj1)).setText(new BigDecimal(gjj_total_money / month + gjj_total_money * gjjrate).setScale(4, BigDecimal.ROUND_HALF_UP).doubleValue() + "元");
                        ((TextView) findViewById(R.id.mh2)).setText(new BigDecimal(gjj_totalInterest).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue() + gjj_total_money + "元");
                        ((TextView) findViewById(R.id.zflx2)).setText(new BigDecimal(gjj_totalInterest).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue() + "元");
                    }

                    findViewById(R.id.gjjlayout).setVisibility(View.GONE);
                    findViewById(R.id.gjjinfor1).setVisibility(View.VISIBLE);
                    break;
                // Both amounts share the current month and HKFS, each with its own rate, and the
                // results are added together.
                case R.id.hhjs:
                    double gjj_money = getMoney(R.id.gjj_money);
                    double sydk_money = getMoney(R.id.sydk_money);

                    double gj_rate = getRate(R.id.gjjrate);
                    double sd_rate = getRate(R.id.sydkrate);

                    ((TextView)findViewById(R.id.ajns)).setText(termText);
                    ((TextView)findViewById(R.id.gjjrate1)).setText("公积金利率：" +((EditText) findViewById(R.id.gjjrate)).getText() + "%");
                    ((TextView)findViewById(R.id.sydkrate1)).setText("商业贷款利率：" +((EditText) findViewById(R.id.sydkrate)).getText() + "%");

                    ((TextView) findViewById(R.id.hkfs3)).setText(HKFS);
                    ((TextView) findViewById(R.id.t_money2)).setText((gjj_money + sydk_money) / 10000 + "万元");

                    // Each part gets its own annuity payment, and the monthly figure shown is
                    // their sum. For example, payments of 3000 and 2500 show 5500 a month and 5500
                    // · n in total.
                    if (HKFS.equals("等额本息")) {
                        double mht_money1 = gjj_money * gj_rate * Math.pow((1 + gj_rate), month) / (Math.pow((1 + gj_rate), month) - 1);
                        double mht_money2 = sydk_money * sd_rate * Math.pow((1 + sd_rate), month) / (Math.pow((1 + sd_rate), month) - 1);
                        double t_money = month * (mht_money1 + mht_money2) - gjj_money - sydk_money;
                        ((TextView) findViewById(R.id.t_money5)).setText(new BigDecimal(month * (mht_money1 + mht_money2)).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue() + "元");
                        ((TextView) findViewById(R.id.zflx3)).setText(new BigDecimal(t_money).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue() + "元");
                        ((TextView)findViewById(R.id.average_price)).setText(new BigDecimal(mht_money1 + mht_money2).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue() + "元");
                    } else {
                        // Total repaid for each part under equal principal, (first + last) / 2 ·
                        // n, with principal not yet subtracted. The interest is taken once from
                        // the sum two lines below, and average_price divides the combined total by
                        // month to give the mean monthly payment.
                        double gjj_totalRepayment = ((gjj_money / month) + (gjj_money * gj_rate) + ((gjj_money / month) * (1 + gj_rate))) / 2 * month;
                        double sydk_totalRepayment = ((sydk_money / month) + (sydk_money * sd_rate) + ((sydk_money / month) * (1 + sd_rate))) / 2 * month;
                        ((TextView) findViewById(R.id.t_money5)).setText(new BigDecimal(gjj_totalRepayment + sydk_totalRepayment).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue() + "元");
                        ((TextView) findViewById(R.id.zflx3)).setText(new BigDecimal(gjj_totalRepayment + sydk_totalRepayment - gjj_money - sydk_money).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue() + "元");
                        ((TextView)findViewById(R.id.average_price)).setText(new BigDecimal((gjj_totalRepayment + sydk_totalRepayment) / month).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue() + "元");
                    }

                    findViewById(R.id.zhlayout).setVisibility(View.GONE);
                    findViewById(R.id.zhinfo).setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
        } catch (NumberFormatException e) {
            Toast.makeText(this, "资料输入有误", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * All three tab backgrounds are reset to the dark red and then the clicked one is set to the
     * light grey, so only one tab looks selected.
     */
    public void tab_click(View view) {
        int id = view.getId();
        findViewById(R.id.tab0).setBackgroundColor(Color.parseColor("#BD0001"));
        findViewById(R.id.tab1).setBackgroundColor(Color.parseColor("#BD0001"));
        findViewById(R.id.tab2).setBackgroundColor(Color.parseColor("#BD0001"));
        findViewById(id).setBackgroundColor(Color.parseColor("#F4F4F4"));
        // Each case shows the clicked tab's input panel and hides the other two tabs' input and
        // result panels.
        switch (id) {
            case R.id.tab0 :
                tab = "tab0";
                findViewById(R.id.gjjlayout).setVisibility(View.GONE);
                findViewById(R.id.gjjinfor1).setVisibility(View.GONE);
                findViewById(R.id.sydk).setVisibility(View.VISIBLE);
                findViewById(R.id.zhlayout).setVisibility(View.GONE);
                findViewById(R.id.zhinfo).setVisibility(View.GONE);
                break;
            case R.id.tab1 :
                tab = "tab1";
                findViewById(R.id.gjjlayout).setVisibility(View.VISIBLE);
                findViewById(R.id.sydk).setVisibility(View.GONE);
                findViewById(R.id.sydkinfo).setVisibility(View.GONE);
                findViewById(R.id.zhlayout).setVisibility(View.GONE);
                findViewById(R.id.zhinfo).setVisibility(View.GONE);
                break;
            case R.id.tab2 :
                tab = "tab2";
                findViewById(R.id.gjjlayout).setVisibility(View.GONE);
                findViewById(R.id.sydk).setVisibility(View.GONE);
                findViewById(R.id.zhlayout).setVisibility(View.VISIBLE);
                findViewById(R.id.gjjinfor1).setVisibility(View.GONE);
                findViewById(R.id.sydkinfo).setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        TCAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        TCAgent.onPause(this);
    }
}
