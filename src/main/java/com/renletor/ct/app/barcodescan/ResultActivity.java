/*
 * Shows what is known about a scanned barcode together with a paged, sortable list of matching
 * online listings. onCreate either takes a name passed in the intent and goes straight to the
 * listing search, or fetches the base record for the ean through loadBaseData. That reply flows
 * through processStr into showGoods, which fills the detail views and starts loadTaoBaoData once a
 * name exists, falling back to the signed lookup in loadBarCodeDetail when needed. The lookup
 * reply is cached in mBareCodeRequest and reused by both menu actions, with mShowType telling its
 * callback what to open. The sort buttons share type, page and mTaoBaoGoods with loadTaoBaoData,
 * which appends each page.
 */
package com.renletor.ct.app.barcodescan;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.renletor.ct.app.barcodescan.adapter.TaoBaoAdapter;
import com.renletor.ct.app.barcodescan.model.BareCodeRequest;
import com.renletor.ct.app.barcodescan.model.GoodsModel;
import com.renletor.ct.app.barcodescan.model.TaoBaoGoods;
import com.renletor.ct.app.barcodescan.model.TaoBaoResult;
import com.renletor.ct.app.barcodescan.util.AbsUrl;
import com.renletor.ct.app.barcodescan.util.DbHelper;
import de.keyboardsurfer.android.widget.crouton.Configuration;
import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class ResultActivity extends BaseActivity {
    /**
     * Barcode taken from the "ean" extra; it keys the base lookup, the signed barcode lookup and
     * the stored model record.
     */
    private String ean;

    private Button mBtnDefault, mBtnPrice, mBtnSale, mBtnRate;
    private LinearLayout mLayoutDetail;
    private LinearLayout mLayoutProgress;
    private TextView mTextEan, mTextName, mTextPrice, mTextProduction,
            mTextSupplier, mTextPlace, mTextPage;

    private GoodsModel mGoodsModel;
    private TaoBaoResult mTaoBaoResult;
    private BareCodeRequest mBareCodeRequest;

    private ListView mListView;
    private TaoBaoAdapter mAdapter;

    private Crouton mCroutonProcess;
    private boolean mCroutonShowing;

    /**
     * Next page to request, starting at 1; every sort change resets it to 1, and it only grows
     * after a non-empty page is appended, so a failed or empty reply leaves the same page to be
     * asked for again.
     */
    private int page = 1;

    /**
     * Backing list shared with mAdapter: sort changes clear it and notify before reloading,
     * successful replies append to it, and item clicks index into it by list position.
     */
    private List<TaoBaoGoods> mTaoBaoGoods = new ArrayList<TaoBaoGoods>();

    /**
     * Direction for the next price click: true picks type 3 with the up arrow and flips to false,
     * false picks type 2 with the down arrow and flips back to true.
     */
    private boolean saleFlag = true;

    /**
     * Sort code passed to the listing URL: 0 from the default button, 1 from sales, 2 or 3 from
     * price, 4 from rate; it starts at 0 to match the default button selected in onCreate.
     */
    private int type;
    /**
     * Counts the listing requests sent; the reply to any but the latest is stale and dropped.
     */
    private int mListingRequests;
    private Intent mIntent;

    private final int SHOW_TYPE_COMMENT = 0;
    private final int SHOW_TYPE_DETAIL = 1;

    /**
     * Chooses what the barcode lookup reply does: 0 opens comments, 1 opens the store comparison,
     * and the bare literal 2 set by showGoods fills the detail views.
     */
    private int mShowType = SHOW_TYPE_COMMENT;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result);
        ean = getIntent().getStringExtra("ean");
        String name = getIntent().getStringExtra("name");
        mAdapter = new TaoBaoAdapter(this, mTaoBaoGoods);
        // Short-lived progress crouton; the lifecycle callback keeps mCroutonShowing in step so
        // the lookup's onStart does not show it again while it is up.
        mCroutonProcess = Crouton.makeText(this, "正在查找相关信息...", Style.INFO);
        Configuration.Builder builder = new Configuration.Builder();
        builder.setDuration(Configuration.DURATION_SHORT);
        mCroutonProcess.setConfiguration(builder.build());
        mCroutonProcess.setLifecycleCallback(new LifecycleCallback() {
            public void onDisplayed() { mCroutonShowing = true; }
            public void onRemoved() { mCroutonShowing = false; }
        });
        // Views must be bound before the adapter and listeners are attached, because setListener
        // dereferences the buttons and the list.
        findViewById();
        mListView.setAdapter(mAdapter);
        setListener();

        // With a name from the caller, the detail panel is hidden and a model holding only that
        // name is built so the null guard in loadTaoBaoData lets the search run; without one, the
        // base record is fetched first.
        if (!TextUtils.isEmpty(name)) {
            mTextName.setText(name);
            mLayoutDetail.setVisibility(View.GONE);
            mGoodsModel = new GoodsModel();
            mGoodsModel.setName(name);
            loadTaoBaoData();
        } else {
            loadBaseData();
        }
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mBtnDefault.setSelected(true);
    }


    /**
     * Items 0 and 1 come from onCreateOptionsMenu. With no cached lookup reply, the item only sets
     * mShowType and starts the lookup, whose callback opens the screen; with one, the screen opens
     * at once, and an exception while reading the nested fields ends in a toast instead.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            this.finish();
        } else if (item.getItemId() == 0) {// 查看商品评价
            mShowType = SHOW_TYPE_COMMENT;
            if (mBareCodeRequest == null) {
                loadBarCodeDetail();
            } else {
                try {
                    mIntent = new Intent(ResultActivity.this,
                            CommentActivity.class);

                    mIntent.putExtra("goodsid",
                            mBareCodeRequest.getResContent().goodsInfo.goodsId);
                    startActivity(mIntent);
                } catch (Exception e) {
                    Toast.makeText(ResultActivity.this, "未找到该商品的评价！",
                            Toast.LENGTH_LONG).show();
                }
            }
        } else if (item.getItemId() == 1) {
            mShowType = SHOW_TYPE_DETAIL;
            if (mBareCodeRequest == null) {
                loadBarCodeDetail();
            } else {
                try {
                    // checkBareCode already shows its own dialog when there are no store prices,
                    // so the comparison screen is not started.
                    if (checkBareCode()) {
                        return super.onOptionsItemSelected(item);
                    }
                    mIntent = new Intent(ResultActivity.this,
                            MDCompareActivity.class);
                    mIntent.putExtra("model", mBareCodeRequest);
                    startActivity(mIntent);
                } catch (Exception e) {
                    Toast.makeText(ResultActivity.this, "未找到该商品门店的比价！！",
                            Toast.LENGTH_LONG).show();
                }
            }

        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Both items are always shown in the action bar; their ids 0 and 1 are what
     * onOptionsItemSelected dispatches on.
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(0, 0, 0, "评价").setShowAsAction(
                MenuItem.SHOW_AS_ACTION_ALWAYS);
        menu.add(0, 1, 1, "门店比价").setShowAsAction(
                MenuItem.SHOW_AS_ACTION_ALWAYS);
        return super.onCreateOptionsMenu(menu);
    }

    private void setListener() {
        // The adapter calls back when it needs more rows, and the next page is fetched with the
        // current sort and page.
        mAdapter.setmGridNeedLoadLinstener(new OnGridNeedLoadLinstener() {

            @Override
            public void loadData() {
                loadTaoBaoData();
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                // The position indexes mTaoBaoGoods directly, and the listing's URL is handed to
                // whatever handles ACTION_VIEW.
                Uri contentUrl = Uri.parse(mTaoBaoGoods.get(position).getUrl());
                intent.setData(contentUrl);
                startActivity(intent);
            }
        });
        mBtnDefault.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The price arrow is removed because this sort has no direction.
                mBtnPrice.setCompoundDrawables(null, null, null, null);
                mBtnPrice.setSelected(false);
                mBtnRate.setSelected(false);
                mBtnSale.setSelected(false);
                mBtnDefault.setSelected(true);
                // Reload only when the sort really changes; clicking the active button again just
                // re-marks the selection.
                if (type != 0) {
                    type = 0;
                    page = 1;
                    mTaoBaoGoods.clear();
                    mAdapter.notifyDataSetChanged();
                    loadTaoBaoData();
                }

            }
        });

        mBtnSale.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mBtnPrice.setCompoundDrawables(null, null, null, null);
                mBtnPrice.setSelected(false);
                mBtnRate.setSelected(false);
                mBtnDefault.setSelected(false);
                mBtnSale.setSelected(true);
                if (type != 1) {
                    type = 1;
                    page = 1;
                    mTaoBaoGoods.clear();
                    mAdapter.notifyDataSetChanged();
                    loadTaoBaoData();
                }
            }
        });

        // Unlike the other sort buttons, price always reloads, because each click flips the
        // direction; for example the first click gives type 3 with the up arrow, the second type 2
        // with the down arrow.
        mBtnPrice.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mBtnRate.setSelected(false);
                mBtnSale.setSelected(false);
                mBtnDefault.setSelected(false);
                mBtnPrice.setSelected(true);
                page = 1;
                mTaoBaoGoods.clear();
                mAdapter.notifyDataSetChanged();
                if (saleFlag) {
                    type = 3;
                    // Bounds must be set because setCompoundDrawables, unlike its intrinsic-bounds
                    // variant, uses the drawable's bounds as given.
                    Drawable drawable = getResources().getDrawable(
                            R.drawable.arrow_up_hilight);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                            drawable.getMinimumHeight());
                    mBtnPrice.setCompoundDrawables(null, null, drawable, null);
                    saleFlag = false;
                } else {
                    type = 2;
                    Drawable drawable = getResources().getDrawable(
                            R.drawable.arrow_down_hilight);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                            drawable.getMinimumHeight());
                    mBtnPrice.setCompoundDrawables(null, null, drawable, null);
                    saleFlag = true;
                }

                loadTaoBaoData();
            }
        });

        mBtnRate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mBtnPrice.setSelected(false);
                mBtnSale.setSelected(false);
                mBtnDefault.setSelected(false);
                mBtnRate.setSelected(true);
                mBtnPrice.setCompoundDrawables(null, null, null, null);
                // Same guard as the default button: an already active rate sort is not reloaded.
                if (type != 4) {
                    type = 4;
                    page = 1;
                    mTaoBaoGoods.clear();
                    mAdapter.notifyDataSetChanged();
                    loadTaoBaoData();
                }
            }
        });
    }

    /**
     * No-argument helper that binds every view once; each cast must match the widget type in
     * activity_result.
     */
    private void findViewById() {

        mLayoutDetail = (LinearLayout) findViewById(R.id.result_layout_detial);
        mTextEan = (TextView) findViewById(R.id.result_txt_ean);
        mTextName = (TextView) findViewById(R.id.result_txt_name);
        mTextPlace = (TextView) findViewById(R.id.result_txt_place);
        mTextPrice = (TextView) findViewById(R.id.result_txt_price);
        mTextProduction = (TextView) findViewById(R.id.result_txt_production);
        mTextSupplier = (TextView) findViewById(R.id.result_txt_supplier);
        mListView = (ListView) findViewById(R.id.result_list_taobao);
        mBtnDefault = (Button) findViewById(R.id.result_btn_default);
        mBtnPrice = (Button) findViewById(R.id.result_btn_price);
        mBtnRate = (Button) findViewById(R.id.result_btn_rate);
        mBtnSale = (Button) findViewById(R.id.result_btn_sale);
        mTextPage = (TextView) findViewById(R.id.text_page);
        mLayoutProgress = (LinearLayout) findViewById(R.id.result_progresslayout);
    }

    /**
     * Builds the request body by hand as a JSON string holding the ean, an encrypted session
     * derived from the ean and the current coordinates, signs it as "key" and posts it to the
     * barcode endpoint. The single callback acts on whatever mShowType holds when the reply
     * arrives, not when the request was sent.
     */
    private void loadBarCodeDetail() {
        FinalHttp finalHttp = new FinalHttp();
        AjaxParams reqParam = new AjaxParams();
        // Barcode and session are quoted strings, while longitude and latitude are inserted as
        // bare numbers.
        String content = "{" + "\"barcode\":\"" + ean + "\"," + "\"session\":\""
                + BaseApplication.getmBaseApplication().getFmUtil().doEncrypt(ean)
                + "\"," + "\"longitude\":"
                + BaseApplication.getmBaseApplication().getmLongitude() + "," + "\"latitude\":"
                + BaseApplication.getmBaseApplication().getmLatitude() + "}";
        reqParam.put("content", content);
        // The key is computed from the exact content string, so the content must not be changed
        // after this point.
        reqParam.put("key", BaseApplication.getmBaseApplication().getFmUtil()
                .doEncrypt(content));
        finalHttp.addHeader("User-Agent", "com.albetra.feimaor/4.00");
        finalHttp.post(AbsUrl.getBareCodeUrl(
                this,
                BaseApplication.getmBaseApplication().getFmUtil(),
                "barcode"), reqParam, new AjaxCallBack<String>() {

            @Override
            public void onStart() {
                super.onStart();
                // Skip showing the crouton when it is already on screen, for example when a menu
                // tap follows the base lookup closely.
                if (!mCroutonShowing) {
                    mCroutonProcess.show();
                }
            }

            public void onFailure(Throwable t, String strMsg) {
                super.onFailure(t, strMsg);
                Toast.makeText(ResultActivity.this, "获取产品信息失败！",
                        Toast.LENGTH_LONG).show();
            }

            @Override
            public void onSuccess(String t) {
                try {
                    // Any exception here, including missing nested fields, is only printed, so no
                    // screen opens and mBareCodeRequest may keep whatever was parsed.
                    mBareCodeRequest = new Gson().fromJson(t,
                            BareCodeRequest.class);
                    if (mBareCodeRequest != null) {
                        // 商品评价
                        if (mShowType == SHOW_TYPE_COMMENT) {
                            mIntent = new Intent(ResultActivity.this,
                                    CommentActivity.class);

                            mIntent.putExtra("goodsid",
                                    mBareCodeRequest.getResContent().goodsInfo.goodsId);
                            startActivity(mIntent);
                        } else if (mShowType == SHOW_TYPE_DETAIL) {
                            if (checkBareCode()) {
                                return;
                            }
                            mIntent = new Intent(ResultActivity.this,
                                    MDCompareActivity.class);
                            mIntent.putExtra("model", mBareCodeRequest);
                            startActivity(mIntent);
                        } else if (mShowType == 2) {
                            // 显示商品详情
                            if (mBareCodeRequest != null && mBareCodeRequest.getResCode() != 3) {
                                showGoods();
                            } else {
                                showDialog("未找到该物品信息！", true);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Returns true and shows a dialog that keeps the activity open when there is no lookup reply
     * or both price lists are null; an empty list still passes as present.
     */
    private boolean checkBareCode() {
        if (mBareCodeRequest == null
                || (mBareCodeRequest.getResContent().getEshopPriceList() == null && mBareCodeRequest
                .getResContent().getNearPriceList() == null)) {
            showDialog("未找到门店信息！", false);
            return true;
        }
        return false;
    }

    /**
     * Each call takes a sequence number, and only the reply carrying the latest number is applied.
     * For example, if the default sort's page 1 is still loading when sales is tapped, requests 1
     * and 2 are in flight; reply 1 arrives, 1 differs from 2 and it is dropped. Failure replies
     * are not filtered; they toast and hide the progress bar.
     */
    private void loadTaoBaoData() {
        // Before the lookup answers there is no name; showGoods loads with the sort chosen by then.
        if (mGoodsModel == null) {
            return;
        }
        // Captured as a final local so the callback can compare it with the counter when its reply
        // arrives.
        final int request = ++mListingRequests;
        AsyncHttpClient client = new AsyncHttpClient();
        client.get(AbsUrl.getTaoBaoUrl(mGoodsModel.getName(), type, page),
                new AsyncHttpResponseHandler() {

                    @Override
                    public void onFailure(Throwable error, String content) {
                        Toast.makeText(ResultActivity.this, "加载淘宝商品失败！",
                                Toast.LENGTH_LONG).show();
                        mLayoutProgress.setVisibility(View.GONE);
                    }

                    @Override
                    public void onStart() {
                        mLayoutProgress.setVisibility(View.VISIBLE);
                        super.onStart();
                    }

                    @Override
                    public void onSuccess(String content) {
                        // The stale check comes before hiding the progress bar, so the indicator
                        // stays up until the newest request answers.
                        if (request != mListingRequests) {
                            return;
                        }
                        mLayoutProgress.setVisibility(View.GONE);
                        if (!TextUtils.isEmpty(content)) {
                            try {
                                mTaoBaoResult = new Gson().fromJson(content,
                                        TaoBaoResult.class);
                                if (mTaoBaoResult != null
                                        && mTaoBaoResult.getListItem().size() > 0) {
                                    mTextPage.setVisibility(View.VISIBLE);
                                    // The page label is set before the increment, so after the
                                    // second page it reads "2/" plus the total pages, and page
                                    // then becomes 3.
                                    mTextPage.setText(page + "/"
                                            + mTaoBaoResult.getTotalPage());
                                    mTaoBaoGoods
                                            .addAll(mTaoBaoResult.getListItem());
                                    mAdapter.notifyDataSetChanged();
                                    page++;
                                }
                            } catch (Exception e) {

                            }

                        }

                    }

                });
    }

    /**
     * Shows the progress crouton and fetches the base record for the ean; a reply goes to
     * processStr, with any exception it throws ignored, and a failure shows a toast plus a dialog
     * that closes the activity.
     */
    private void loadBaseData() {
        mCroutonProcess.show();
        AsyncHttpClient client = new AsyncHttpClient();
        client.get("http://setup.3533.com/ean/index?keyword=" + ean,
                new AsyncHttpResponseHandler() {

                    @Override
                    public void onFailure(Throwable error, String content) {
                        Toast.makeText(ResultActivity.this, "获取产品信息失败！",
                                Toast.LENGTH_LONG).show();
                        showDialog("获取产品信息失败", true);
                    }

                    @Override
                    public void onSuccess(String content) {
                        try {
                            processStr(content);
                        } catch (Exception e) {

                        }

                    }
                });
    }

    private void showGoods() {
        if (mBareCodeRequest != null) {
            // A cached lookup reply replaces the model with its name, company and total price, and
            // the ean is taken from the field.
            mGoodsModel = new GoodsModel();
            mGoodsModel.setEan(ean);
            mGoodsModel.setName(mBareCodeRequest.getResContent().goodsInfo.goodsName);
            mGoodsModel.setProduction(mBareCodeRequest.getResContent().goodsInfo.company);
            mGoodsModel.setPrice(mBareCodeRequest.getResContent().goodsInfo.totalprice);
        } else {
            // A status "4" model asks for the detail below, so it is not asked for twice.
            if (mGoodsModel == null
                    || (TextUtils.isEmpty(mGoodsModel.getName()) && !mGoodsModel.status.equals("4"))) {
                mShowType = 2;
                loadBarCodeDetail();
            }
        }
        // The model is stored through DbHelper with the ean as the key passed in this map.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("ean", mGoodsModel.getEan());
        new DbHelper<GoodsModel>().createIfNotExists(mGoodsModel, map);

        mTextEan.setText(mGoodsModel.getEan());
        if (mGoodsModel.status.equals("4")) { // 表示不存在
            // With status "4" and no lookup reply yet, the lookup runs in mode 2 and its reply
            // calls showGoods again; once a reply exists, the not-found text and a closing dialog
            // are shown.
            if (mGoodsModel != null && mBareCodeRequest == null) {
                mShowType = 2;
                loadBarCodeDetail();
            } else {
                mTextName.setText("暂无此商品信息");
                showDialog("暂无该产品信息", true);
            }
        } else {
            // The listing search and the action bar title need a non-empty name; the fields below
            // are filled either way.
            if (!TextUtils.isEmpty(mGoodsModel.getName())) {
                loadTaoBaoData();
                getSupportActionBar().setTitle(mGoodsModel.getName());
            }
            mTextName.setText(mGoodsModel.getName());
            mTextPrice.setText("￥" + mGoodsModel.getPrice());
            mTextProduction.setText(mGoodsModel.getProduction());
            mTextPlace.setText(mGoodsModel.getPlace());
            mTextSupplier.setText(mGoodsModel.getSupplier());
        }
    }

    /**
     * Opens the price comparison screen, passing the current product name as "name".
     */
    public void showMore(View v) {
        // Before the lookup answers there is no name to compare.
        if (mGoodsModel == null) {
            return;
        }
        Intent intent = new Intent(ResultActivity.this, ComparePriceActivity.class);
        intent.putExtra("name", mGoodsModel.getName());
        startActivity(intent);
    }

    /**
     * finishOnClose true is used when the screen has nothing to show, so confirming closes the
     * activity; false leaves it open, as for missing store prices.
     */
    private void showDialog(String message, final boolean finishOnClose) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(message);
        builder.setTitle("提示");
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (finishOnClose) {
                    finish();
                }
            }
        });
        builder.create().show();
    }

    /**
     * An empty reply asks for a network connection and the literal "false" means no record, both
     * closing the activity on confirm. Other text is parsed into mGoodsModel, and a parse failure
     * leaves the previous model (null on first load) for showGoods.
     */
    private void processStr(String result) {
        if (TextUtils.isEmpty(result)) {
            showDialog("请打开网络连接再进行查询!", true);
        } else if (result.equals("false")) {
            showDialog("暂无该产品信息", true);
        } else {
            try {
                mGoodsModel = new Gson().fromJson(result, GoodsModel.class);
            } catch (Exception e) {

            }
            showGoods();
        }
    }
}
