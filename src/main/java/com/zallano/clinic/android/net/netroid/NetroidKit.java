/*
 * Sends the clinic app's HTTP API calls through a Netroid request queue and binds remote images
 * into views through either Netroid or Glide. The first instance builds the static queue, with a
 * 50 MB disk cache, and a static image loader with a 5 MB memory cache; later instances share
 * both. Most API methods follow one path: fill a parameter map, pass it through prepareParam,
 * submit it with NetroidRequest.submit to a host, tag the request with reqId and add it to the
 * queue. Login-free calls go to mRootHost, which is read from config when the object is built.
 * Calls needing a session go to mApiHost, which exists only after initServerInfos and before
 * destroyClient.
 */
package com.zallano.clinic.android.net.netroid;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.duowan.mobile.netroid.Request;
import com.duowan.mobile.netroid.RequestQueue;
import com.duowan.mobile.netroid.cache.BitmapImageCache;
import com.duowan.mobile.netroid.cache.DiskCache;
import com.duowan.mobile.netroid.request.MultipartRequest;
import com.duowan.mobile.netroid.request.StringRequest;
import com.duowan.mobile.netroid.toolbox.ImageLoader;
import com.zallano.clinic.android.entity.Account;
import com.zallano.clinic.android.entity.Constants;
import com.zallano.clinic.android.entity.PersonalInfo;
import com.zallano.clinic.android.entity.gson.BannerList;
import com.zallano.clinic.android.entity.gson.BookingRetBean;
import com.zallano.clinic.android.entity.gson.CenterServiceList;
import com.zallano.clinic.android.entity.gson.ClinicBeanAry;
import com.zallano.clinic.android.entity.gson.ClinicDetailBean;
import com.zallano.clinic.android.entity.gson.ClinicFirstTitleBeanList;
import com.zallano.clinic.android.entity.gson.ClinicMember;
import com.zallano.clinic.android.entity.gson.FollowClinic;
import com.zallano.clinic.android.entity.gson.FollowMeddleList;
import com.zallano.clinic.android.entity.gson.FollowShopList;
import com.zallano.clinic.android.entity.gson.HealthBean;
import com.zallano.clinic.android.entity.gson.HealthDetailsBean;
import com.zallano.clinic.android.entity.gson.HealthHasReport;
import com.zallano.clinic.android.entity.gson.HistoryBeanList;
import com.zallano.clinic.android.entity.gson.MonthCurrentOrderBean;
import com.zallano.clinic.android.entity.gson.MonthFormulateBeanList;
import com.zallano.clinic.android.entity.gson.MonthFormulateHasOrder;
import com.zallano.clinic.android.entity.gson.MonthFormulateHistoryBean;
import com.zallano.clinic.android.entity.gson.MonthFormulateOrder;
import com.zallano.clinic.android.entity.gson.MyHealtherBean;
import com.zallano.clinic.android.entity.gson.NotPaidOrder;
import com.zallano.clinic.android.entity.gson.OrderConfirmDetail;
import com.zallano.clinic.android.entity.gson.OrderBean;
import com.zallano.clinic.android.entity.gson.OrderListBean;
import com.zallano.clinic.android.entity.gson.UpdateApkBean;
import com.zallano.clinic.android.entity.gson.UpdateAvaBean;
import com.zallano.clinic.android.manager.AccountManager;
import com.zallano.clinic.android.manager.UpgradeManager;
import com.zallano.clinic.android.net.HttpApi;
import com.zallano.clinic.android.net.ResultBean;
import com.zallano.clinic.android.system.NetworkDetector;
import com.zallano.clinic.android.system.SLYSH;
import com.zallano.clinic.android.ui.cperson.entity.AccountBalance;
import com.zallano.clinic.android.ui.cperson.entity.AlipayPay;
import com.zallano.clinic.android.ui.cperson.entity.CompeleteBean;
import com.zallano.clinic.android.ui.cperson.entity.EvaluateBean;
import com.zallano.clinic.android.ui.cperson.entity.MoneyBean;
import com.zallano.clinic.android.ui.cperson.entity.OrderServer;
import com.zallano.clinic.android.ui.cperson.entity.Pay;
import com.zallano.clinic.android.ui.cperson.entity.RechargeMethod;
import com.zallano.clinic.android.ui.cperson.entity.WeiXinPay;
import com.zallano.clinic.android.ui.cperson.entity.YinLianBean;
import com.zallano.clinic.android.ui.modules.glide.GlideCircleTransform;
import com.zallano.clinic.android.ui.modules.glide.GlideRoundTransform;
import com.zallano.clinic.android.ui.partnermember.PartenerMemberList;
import com.zallano.clinic.android.ui.twclinicappoint.entity.NetConfirmStore;
import com.zallano.clinic.android.ui.twclinicappoint.entity.NetWorkflows;
import com.zallano.clinic.android.ui.twmenu.serverrec.NetRecordDetail;
import com.zallano.clinic.android.ui.twmenu.serverrec.NetRecordItem;
import com.zallano.clinic.android.ui.twmenu.serverrec.OrderListItenBean;
import com.zallano.clinic.android.ui.twmenu.serverrec.OrderListItenDetailBean;
import com.zallano.clinic.android.ui.twmenu.serverrec.RecordDetailPageInfo;
import com.zallano.clinic.android.ui.twprivatedoc.bean.BindCrewBean;
import com.zallano.clinic.android.ui.twprivatedoc.bean.OrderConfirmBean;
import com.zallano.clinic.android.ui.twprivatedoc.bean.PridocMonthServiceBean;
import com.zallano.clinic.android.ui.twprivatedoc.bean.RecommendDocListBean;
import com.zallano.clinic.android.ui.twprivatedoc.bean.ServiceTeamListBean;
import com.zallano.clinic.android.ui.widget.ComHeaderView;
import com.zallano.clinic.android.utility.OtherUtilities;
import com.zallano.clinic.android.utility.Print;
import com.zallano.clinic.android.utility.SystemInfo;

import java.io.File;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import org.apache.http.HttpHost;

/**
 * Http 网络请求工具类。
 * <p/>
 * reqId参数：标志本次请求，用于正确的处理回调函数的内容，必须与使用者的真实
 * 请求内容相关，具体可以根据Url对应，这样可以转换使用。reqId同时作为请求的tag，可用于取消请求。
 */
public class NetroidKit {


    /**
     * Log tag used by prepareParam's diagnostic messages.
     */
    private static final String TAG = NetroidKit.class.getSimpleName();

    /**
     * Plain-HTTP host for calls that need a session. It is null until initServerInfos and again
     * after destroyClient, and prepareParam refuses session calls while it is null.
     */
    private HttpHost mApiHost = null;
    /**
     * Same IP as mApiHost on port 443 over https. In this class it is only written by
     * initServerInfos and destroyClient and read by prepareParam's readiness check.
     */
    private HttpHost mApiHttpsHost = null;
    /**
     * Host for static resources. It is set with the other two hosts and is likewise part of the
     * readiness check in prepareParam.
     */
    private HttpHost mStaticResHost = null;
    /**
     * Host for login-free calls, parsed from the "key.root.host" config entry. It is set as a
     * field initializer and never cleared, so anonymous methods work before initServerInfos and
     * after destroyClient.
     */
    private HttpHost mRootHost = HttpHost.create(SLYSH.config.getString("key.root.host", "203.0.113.10"));
    /**
     * Static, so it is shared by every NetroidKit and lives as long as the class. It is created
     * only by the constructor call that finds mQueue still null.
     */
    public static SelfImageLoader mImageLoader;
    /**
     * Single queue shared by all instances. Every API method adds its request here, and both
     * destroyClient and cancelNetroidRequest cancel against it.
     */
    protected static RequestQueue mQueue = null;
    /**
     * Context of this particular instance, handed to the Glide transforms that need resources or
     * display density.
     */
    private Context mContext;

    /**
     * Glide request manager tied to the constructor's context through Glide.with, so image loads
     * follow that context's lifecycle.
     */
    private RequestManager glideRequest;

    /**
     * Only the first construction, while mQueue is null, builds the queue and image loader, using
     * that first context's resources and assets. Later instances reuse them and only set their own
     * context and Glide manager.
     */
    public NetroidKit(Context context) {
        if (mQueue == null) {
            File diskCache = new File(Constants.CACHE_PATH);
            // 50 * 1024 * 1024 = 52,428,800 bytes of on-disk response cache under
            // Constants.CACHE_PATH.
            int diskCacheSize = 50 * 1024 * 1024;// 50M

            mQueue = NetroidUtil.newRequestQueue(context, new DiskCache(diskCache, diskCacheSize));

            // 5 * 1024 * 1024 = 5,242,880 bytes of in-memory bitmap cache for SelfImageLoader.
            int memoryCacheSize = 5 * 1024 * 1024;// 5M
            mImageLoader = new SelfImageLoader(mQueue, new BitmapImageCache(memoryCacheSize), context.getResources(), context.getAssets());
        }

        mContext = context;
        glideRequest = Glide.with(context);
    }

    /**
     * Must run before any method that validates login, because prepareParam rejects those calls
     * until all three hosts are non-null. The https host always reuses apiIP with port 443,
     * whatever apiPort is.
     */
    public void initServerInfos(String apiIP, int apiPort, String staticResIP, int staticResPort) {
        mApiHost = new HttpHost(apiIP, apiPort);
        mApiHttpsHost = new HttpHost(apiIP, 443, "https");
        mStaticResHost = new HttpHost(staticResIP, staticResPort);
    }

    /**
     * 停止NetWorking客户端
     */
    public void destroyClient() {
        // A filter whose apply always returns true matches every request, so this cancels
        // everything in the shared static queue, including requests queued by other NetroidKit
        // instances.
        mQueue.cancelAll(new RequestQueue.RequestFilter() {
            @Override
            public boolean apply(Request<?> request) {
                return true;
            }
        });
        // With the API hosts cleared, session calls return false until initServerInfos runs again.
        // mRootHost is left alone, so login-free calls still go out.
        mApiHost = null;
        mApiHttpsHost = null;
        mStaticResHost = null;
    }

    /**
     * 取消tag为reqTag的Netroid请求，正在进行的请求会被中断。
     */
    public void cancelNetroidRequest(final String reqTag) {
        // An empty tag or a queue that was never created makes this a no-op. Otherwise it cancels
        // every request whose tag equals reqTag, and the API methods set that tag to their reqId.
        if (TextUtils.isEmpty(reqTag) || mQueue == null) {
            return;
        }
        mQueue.cancelAll(reqTag);
    }


    /**
     * Gate every API method passes first. It returns false when the request must not be sent. On
     * success with validateLogin it has already put the session under "ss" in reqParams, so
     * callers add their own keys after this call.
     */
    private boolean prepareParam(HashMap<String, String> reqParams, boolean validateLogin, boolean showToast) {
        boolean result = false;

        // Network availability is checked before anything else, so with no connection even
        // login-free calls return false. A toast is shown only when showToast is true.
        if (!NetworkDetector.isNetworkAvaliable()) {
            if (showToast)
                OtherUtilities.showToast("网络连接不可用");
            Print.d(TAG, "The network connection is unavailable!");

        } else if (!validateLogin) {
            // Login-free calls skip both the session and the host checks. They rely on mRootHost,
            // which is always set.
            result = true;
        } else {
            // When the stored session is null or empty, the result stays false with no toast and
            // no log, and the caller only sees false.
            String ss = SLYSH.config.getString("key.account.session", null);
            if (!TextUtils.isEmpty(ss)) {
                // All three hosts must be set, meaning initServerInfos has run and destroyClient
                // has not cleared them since. A session alone is not enough.
                if (mApiHost != null && mApiHttpsHost != null && mStaticResHost != null) {
                    // The session is written into the caller's own map. testNetroidApi passes in a
                    // map from its caller, so that map gains the "ss" entry as a side effect.
                    reqParams.put("ss", ss);
                    result = true;
                } else {
                    Print.e(TAG, "The host is not prepared, something has be wrong, need check!");
                }
            }
        }

        return result;
    }

    /**
     * Default overload that shows the "network unavailable" toast. Only checkUpdate and
     * getFirstTitle use the silent three-argument form.
     */
    private boolean prepareParam(HashMap<String, String> reqParams, boolean validateLogin) {
        return prepareParam(reqParams, validateLogin, true);
    }


    /**
     * 通过Netroid设置显示在ImageView上，并按默认图片的尺寸设置ImageView的宽高
     *
     * @param iv
     * @param imgUrl
     * @param defDrable
     */
    public void setImageView(ImageView iv, String imgUrl, Activity act,
                             int defDrable) {
        // defDrable serves as both the loading and the error image of the Netroid listener.
        ImageLoader.ImageListener listener = SelfImageLoader.getImageListener(
                iv, defDrable, defDrable);
        // The view is resized to the default drawable's intrinsic pixel size, for example a 96×96
        // px resource makes the view 96×96 px, so the real image occupies the same box. iv must
        // already have layout params, because getLayoutParams returns null on a view that has
        // none.
        Drawable mDrawable = act.getResources().getDrawable(defDrable);
        ViewGroup.LayoutParams params = iv.getLayoutParams();
        params.width = mDrawable.getIntrinsicWidth();
        params.height = mDrawable.getIntrinsicHeight();

        // The request runs through the static SelfImageLoader, so its memory cache is shared with
        // every other instance.
        mImageLoader.get(imgUrl, listener);
    }

    /**
     * 通过Netroid设置显示在ImageView上
     *
     * @param iv
     * @param imgUrl
     * @param defDrable
     */
    public void setImageView(ImageView iv, String imgUrl, int defDrable) {
        // Same Netroid load as the overload above, but the view's size is left unchanged.
        ImageLoader.ImageListener listener = SelfImageLoader.getImageListener(
                iv, defDrable, defDrable);
        mImageLoader.get(imgUrl, listener);
    }


    /**
     * A null or empty URL never reaches Glide; the default resource is set directly. Otherwise
     * defDrable is shown until the load completes.
     */
    public void setDefaultImageView(ImageView iv, String imgUrl, int defDrable) {
        if (!TextUtils.isEmpty(imgUrl)) {
            glideRequest.load(imgUrl).placeholder(defDrable).into(iv);
        } else {
            iv.setImageResource(defDrable);
        }
    }

    /**
     * Glide load with GlideRoundTransform built with the constant 8. An empty URL shows the plain
     * default without any transform.
     */
    public void setRoundImageView(ImageView iv, String imgUrl, int defDrable) {
        if (!TextUtils.isEmpty(imgUrl)) {
            glideRequest.load(imgUrl).placeholder(defDrable).transform(new GlideRoundTransform(mContext, 8)).into(iv);

        } else {
            iv.setImageResource(defDrable);
        }

    }

    /**
     * Glide load cropped by GlideCircleTransform, which receives bColoresId. An empty URL shows
     * the untransformed default.
     */
    public void setCircleImageView(ImageView iv, String imgUrl, int defDrable, int bColoresId) {
        if (!TextUtils.isEmpty(imgUrl)) {
            glideRequest.load(imgUrl).placeholder(defDrable).transform(new GlideCircleTransform(mContext, bColoresId)).into(iv);

        } else {
            iv.setImageResource(defDrable);
        }

    }

    /**
     * The label view is updated only when a URL is present: a positive lablemarkRes shows it with
     * that background, otherwise it is hidden. With an empty URL the label keeps whatever state an
     * earlier call left it in.
     */
    public void setCircleHeaderView(ComHeaderView iv, String imgUrl, int defDrable, int lablemarkRes, int bColoresId) {
        if (!TextUtils.isEmpty(imgUrl)) {
            glideRequest.load(imgUrl).placeholder(defDrable).transform(new GlideCircleTransform(mContext, bColoresId)).into(iv.getHeaderView());
            if (lablemarkRes > 0) {
                iv.getLabelView().setBackgroundResource(lablemarkRes);
                iv.getLabelView().setVisibility(View.VISIBLE);
            } else
                iv.getLabelView().setVisibility(View.GONE);
        } else {
            iv.getHeaderView().setImageResource(defDrable);
        }
    }

    /**
     * 圆形头像，外圈和内圈各一道边框（颜色资源id和宽度dp，颜色为0或负数、宽度为0时不画该圈）。
     * 没有图片地址时显示默认头像；有边框时默认头像也画上边框。
     */
    public void setCircleHeaderView(ComHeaderView iv, String imgUrl, int defDrable, int lablemarkRes,
                                    int outColoresId, int outWidthDp, int inColoresId, int inWidthDp) {
        // A ring counts only when both its color id and its width are positive, the same rule
        // CircleBorderTransform applies. For example out=(colorId, 2), in=(0, 3) gives true
        // through the outer ring alone.
        boolean hasBorder = (outColoresId > 0 && outWidthDp > 0) || (inColoresId > 0 && inWidthDp > 0);
        if (!TextUtils.isEmpty(imgUrl)) {
            // error(defDrable) makes a failed download fall back to the default image instead of
            // leaving the view empty.
            glideRequest.load(imgUrl).placeholder(defDrable).error(defDrable)
                    .transform(new CircleBorderTransform(mContext, outColoresId, outWidthDp, inColoresId, inWidthDp))
                    .into(iv.getHeaderView());
        } else if (hasBorder) {
            // Without a URL but with a border, the default resource itself is loaded through
            // Glide, so it gets the same circular crop and rings as a real avatar.
            glideRequest.load(defDrable).placeholder(defDrable).error(defDrable)
                    .transform(new CircleBorderTransform(mContext, outColoresId, outWidthDp, inColoresId, inWidthDp))
                    .into(iv.getHeaderView());
        } else {
            // Clearing cancels any Glide load still pending on the header view, so a late result
            // from an earlier binding cannot replace the default set next.
            Glide.clear(iv.getHeaderView());
            iv.getHeaderView().setImageResource(defDrable);
        }
        // Unlike the five-argument overload, this one updates the label on every call, URL or not.
        if (lablemarkRes > 0) {
            iv.getLabelView().setBackgroundResource(lablemarkRes);
            iv.getLabelView().setVisibility(View.VISIBLE);
        } else
            iv.getLabelView().setVisibility(View.GONE);
    }

    /**
     * 取图片中间的正方形裁成圆形，再从外向里画外圈和内圈两道边框。
     */
    private static class CircleBorderTransform extends BitmapTransformation {
        /**
         * Resolved color ints and pixel stroke widths for the two rings. A ring whose color id or
         * width is not positive keeps 0 and 0f, and transform skips any ring whose width is 0.
         */
        private final int mOutColor;
        private final float mOutWidth;
        private final int mInColor;
        private final float mInWidth;

        /**
         * dp widths become pixels through the screen density. For example 2 dp at density 3.0
         * gives 6.0 px. Colors are resolved once here from resource ids.
         */
        CircleBorderTransform(Context context, int outColoresId, int outWidthDp, int inColoresId, int inWidthDp) {
            super(context);
            float density = context.getResources().getDisplayMetrics().density;
            if (outColoresId > 0 && outWidthDp > 0) {
                mOutColor = context.getResources().getColor(outColoresId);
                mOutWidth = outWidthDp * density;
            } else {
                mOutColor = 0;
                mOutWidth = 0f;
            }
            if (inColoresId > 0 && inWidthDp > 0) {
                mInColor = context.getResources().getColor(inColoresId);
                mInWidth = inWidthDp * density;
            } else {
                mInColor = 0;
                mInWidth = 0f;
            }
        }

        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
            // A null source yields null instead of a bitmap.
            if (toTransform == null) {
                return null;
            }
            // Crops the largest centered square. For example a 200×300 source gives size 200, x =
            // 0 and y = (300 − 200) / 2 = 50.
            int size = Math.min(toTransform.getWidth(), toTransform.getHeight());
            int x = (toTransform.getWidth() - size) / 2;
            int y = (toTransform.getHeight() - size) / 2;

            // A bitmap of the right size is reused from Glide's pool when one is available;
            // otherwise a new ARGB_8888 one is allocated so the corners outside the circle can
            // hold alpha.
            Bitmap result = pool.get(size, size, Bitmap.Config.ARGB_8888);
            if (result == null) {
                result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            }
            Canvas canvas = new Canvas(result);
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            // The shader paints the source pixels wherever the circle is drawn. CLAMP matters only
            // at the edges, since the square lies inside the source.
            BitmapShader shader = new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            // The translation shifts the source so the centered square's top-left lands at canvas
            // (0,0). It is skipped when the source is already square. In the 200×300 example the
            // shift is (0, −50).
            if (x != 0 || y != 0) {
                Matrix matrix = new Matrix();
                matrix.setTranslate(-x, -y);
                shader.setLocalMatrix(matrix);
            }
            paint.setShader(shader);
            // A circle of radius size/2 at the center fills the square edge to edge, so only the
            // disc is painted with the image.
            float r = size / 2f;
            canvas.drawCircle(r, r, r, paint);

            Paint border = new Paint();
            border.setAntiAlias(true);
            border.setStyle(Paint.Style.STROKE);
            // A stroke is centered on its path, so a radius of r − w/2 keeps the whole ring inside
            // the bitmap. For example r = 100 and w = 6 gives radius 97, covering 94 to 100.
            if (mOutWidth > 0) {
                border.setColor(mOutColor);
                border.setStrokeWidth(mOutWidth);
                canvas.drawCircle(r, r, r - mOutWidth / 2f, border);
            }
            if (mInWidth > 0) {
                border.setColor(mInColor);
                border.setStrokeWidth(mInWidth);
                // The inner ring sits just inside the outer one, at r − out − in/2. For example r
                // = 100, out = 6 and in = 3 gives 92.5, covering 91 to 94. Without an outer ring
                // it touches the edge.
                canvas.drawCircle(r, r, r - mOutWidth - mInWidth / 2f, border);
            }
            return result;
        }

        @Override
        public String getId() {
            // Glide uses this id as part of its cache key, so the two colors and rounded pixel
            // widths are included. Transforms with different borders therefore never share a
            // cached bitmap.
            return getClass().getName() + mOutColor + "_" + Math.round(mOutWidth) + "_" + mInColor + "_" + Math.round(mInWidth);
        }
    }


    /**
     * 更新头像
     *
     * @param files    上传的文件
     * @param reqId    请求的标志，通过该标志，可进行回调业务处理
     * @param listener NetroidUIListener接口
     * @return boolean false表示本次请求没能被执行，true表示请求有可能被执行
     */
    public boolean updateAvatar(HashMap<String, File> files, String reqId,
                                NetroidUIListener listener) {
        // Multipart upload of the given files to mApiHost. user_id comes from config and is sent
        // as "0" when no uid is stored.
        HashMap<String, String> reqParams = new HashMap<String, String>();
        if (!prepareParam(reqParams, true))
            return false;
        reqParams.put("user_id", String.valueOf(SLYSH.config.getLong("key.account.uid", 0L)));
        MultipartRequest request = NetroidRequest.submitFiles(mApiHost, HttpApi.API_UPDATE_AVATAR, files,
                reqId, reqParams, UpdateAvaBean.class, null, listener);
        request.setTag(reqId);
        mQueue.add(request);
        return true;
    }

    /**
     * 测试使用
     *
     * @param reqParams
     * @param reqId
     * @param listener
     * @return
     */
    public boolean testNetroidApi(HashMap<String, String> reqParams,
                                  String reqId, NetroidUIListener listener) {
        // The caller's own map is validated and extended, so it gains "ss". The reply is parsed as
        // Integer, with AccountManager's instance passed as the extra submit argument.
        if (!prepareParam(reqParams, true))
            return false;

        StringRequest request = NetroidRequest.submit(mApiHost,
                HttpApi.API_TEST_MESSAGE, reqId, reqParams,
                Integer.class, AccountManager.getInstance(), listener);
        request.setTag(reqId);
        mQueue.add(request);
        return true;
    }

    /**
     * 注册第一步:获取验证码，不需要登录
     */
    public boolean register(String phoneNum, String reqId, NetroidUIListener listener) {
        // Login-free, so the request goes to mRootHost. The phone number is saved under the temp
        // registration key before sending, even if the request later fails, so the second
        // registration step can reuse it.
        HashMap<String, String> reqParams = new HashMap<String, String>();
        if (!prepareParam(reqParams, false))
            return false;
        SLYSH.config.put("key.temp.reg.name", phoneNum);
        reqParams.put("un", phoneNum);

        StringRequest request = NetroidRequest.submit(mRootHost, HttpApi.API_REGISTER, reqId, reqParams, Object.class, null, listener);
        request.setTag(reqId);
        mQueue.add(request);
        return true;
    }

    /**
     * 注册第二步:提交验证码和账户信息，不需要登录
     *
     * @param uAcc     用户名称
     * @param reqId    请求的标志，通过该标志，可进行回调业务处理
     * @param listener NetroidUIListener接口
     * @return boolean false表示本次请求没能被执行，true表示请求有可能被执行
     */
    public boolean registerSecond(String uAcc, String uPwd, String pincode, String realName,
                                  String reqId, NetroidUIListener listener) {
        // Name and password are written to temp config keys before the request is built, so they
        // remain stored whatever the server answers.
        HashMap<String, String> reqParams = new HashMap<String, String>();
        if (!prepareParam(reqParams, false))
            return false;

        SLYSH.config.put("key.temp.reg.name", uAcc);
        SLYSH.config.put("key.temp.reg.pwd", uPwd);

        reqParams.put("un", uAcc);
        // "im" carries the device IMEI. A null SIM number becomes "", so the "sim" key is always
        // sent. "ct" is fixed at "1" and "dv" is always empty.
        reqParams.put("im", SystemInfo.getImei());
        reqParams.put("pw", uPwd);
        reqParams.put("pin", pincode);
        reqParams.put("rn", realName);
        reqParams.put("ct", "1");
        reqParams.put("dv", "");
        String sim = SystemInfo.getSimNumber();
        if (sim == null)
            sim = "";
        reqParams.put("sim", sim);

        // The reply is parsed as ResultBean, with AccountManager's instance passed as the extra
        // submit argument, as login does.
        StringRequest request = NetroidRequest.submit(mRootHost, HttpApi.API_REG_VALIDATE, reqId, reqParams, ResultBean.class, AccountManager.getInstance(), listener);
        request.setTag(reqId);
        mQueue.add(request);
        return true;
    }

    /**
     * 重新请求短信验证码，不需要登录
     *
     * @param uacc     用户名称
     * @param reqId    请求的标志，通过该标志，可进行回调业务处理
     * @param listener NetroidUIListener接口
     * @return boolean false表示本次请求没能被执行，true表示请求有可能被执行
     */
    public boolean resendSms(String uacc, String reqId, NetroidUIListener listener) {
        // Asks the root host to resend the SMS code, with "service_type" fixed at "1" and the
        // device IMEI in "im".
        HashMap<String, String> reqParams = new HashMap<String, String>();
        if (!prepareParam(reqParams, false))
            return false;

        reqParams.put("un", uacc);
        reqParams.put("service_type", "1");
        reqParams.put("im", SystemInfo.getImei());

        StringRequest request = NetroidRequest.submit(mRootHost, HttpApi.API_RESEND_SMS, reqId, reqParams, Object.class, null, listener);
        request.setTag(reqId);
        mQueue.add(request);
        return true;
    }

    /**
     * 登录，不需要登录
     *
     * @param uAcc
     * @param uPwd
     * @param reqId
     * @param listener
     * @return
     */
    public boolean login(String uAcc, String uPwd, String reqId, NetroidUIListener listener) {
        // Login-free by design, since no session exists yet, so only network availability is
        // checked.
        HashMap<String, String> reqParams = new HashMap<String, String>();
        if (!prepareParam(reqParams, false))
            return false;

        // Config keeps the login name and the OtherUtilities.hashPwd form of the password, while
        // the request itself carries uPwd unchanged in "pw".
        SLYSH.config.put("key.account.login.name", uAcc);
        SLYSH.config.put("key.account.login.pwd", OtherUtilities.hashPwd(uPwd));

        reqParams.put("un", uAcc);
        reqParams.put("pw", uPwd);
        // "mid" repeats the account name, and "pushsvc" and "ct" are fixed at "2" and "1". The
        // reply is parsed as Account, with AccountManager's instance passed along.
        reqParams.put("mid", uAcc);
        reqParams.put("pushsvc", "2");
        reqParams.put("ct", "1");
        StringRequest request = NetroidRequest.submit(mRootHost, HttpApi.API_LOGIN_URL,
                reqId, reqParams, Account.class, AccountManager.getInstance(), listener);
        request.setTag(reqId);
        mQueue.add(request);
        return true;
    }


    /**
     * 忘记密码 第一步:获取验证码，不需要登录
     *
     * @param uMobile  用户名称
     * @param reqId    请求的标志，通过该标志，可进行回调业务处理
     * @param listener NetroidUIListener接口
     * @return boolean false表示本次请求没能被执行，true表示请求有可能被执行
     */
    public boolean resetPwd(String uMobile, String reqId,
                            NetroidUIListener listener) {
        // The mobile number is stored under the temp reset key and sent as "fasion", with "ot"
        // fixed at "1". Any reply body is accepted because the type is Object.
        HashMap<String, String> reqParams = new HashMap<String, String>();
        if (!prepareParam(reqParams, false))
            return false;

        SLYSH.config.put("key.temp.reset.pwd.name", uMobile);
        reqParams.put("ot", "1");
        reqParams.put("fasion", uMobile);

        StringRequest request = NetroidRequest.submit(mRootHost,
                HttpApi.API_RESET_PWD, reqId, reqParams, Object.class, null,
                listener);
        request.setTag(reqId);
        mQueue.add(request);
        return true;
    }

    /**
     * 忘记密码 第二步:重置密码，不需要登录
     *
     * @param uMobile  用户名称
     * @param reqId    请求的标志，通过该标志，可进行回调业务处理
     * @param listener NetroidUIListener接口
     * @return boolean false表示本次请求没能被执行，true表示请求有可能被执行
     */
    public boolean resetPwCommit(String uMobile, String newPwd, String verCode,
                                 String reqId, NetroidUIListener listener) {
        // Sends the same "ot" and "fasion" pair as resetPwd plus the SMS code and the new
        // password. It refreshes the stored mobile too, so this step also works without the first
        // one having stored it.
        HashMap<String, String> reqParams = new HashMap<String, String>();
        if (!prepareParam(reqParams, false))
            return false;

        SLYSH.config.put("key.temp.reset.pwd.name", uMobile);

        reqParams.put("ot", "1");
        reqParams.put("fasion", uMobile);
        reqParams.put("pin", verCode);

        reqParams.put("pw", newPwd);

        StringRequest request = NetroidRequest.submit(mRootHost,
                HttpApi.API_RESET_PW_COMMIT, reqId, reqParams, ResultBean.class,
                null, listener);
        request.setTag(reqId);
        mQueue.add(request);
        return true;
    }

    /**
     * 检查客户端最新版本，不需要登录，网络不可用时不提示
     * <p/>
     * 请求参数
     * os_language       系统语言
     * os_type       操作系统类型
     * client_version      客户端版本号
     */
    public boolean checkUpdate(String reqId, NetroidUIListener listener) {
        // Uses the silent prepareParam form, so an offline update check returns false without a
        // toast. The reply is parsed as UpdateApkBean, with UpgradeManager's instance passed
        // along.
        HashMap<String, String> reqParams = new HashMap<String, String>();
        if (!prepareParam(reqParams, false, false))
            return false;

        reqParams.put("os_language", SystemInfo.getLocalLanguageCode());
        reqParams.put("os_type", SystemInfo.getOsName());
        reqParams.put("client_version", SystemInfo.getVersionName());

        StringRequest request = NetroidRequest.submit(mRootHost, HttpApi.API_CHECK_UPGROUND, reqId, reqParams, UpdateApkBean.class, UpgradeManager.getInstances(), listener);
        request.setTag(reqId);
        mQueue.add(request);
        return true;
    }

    /**
     * 个人中心--》 修改登录密码
     */
    public boolean changeUsePwd(String userPwd, String newPwd, String reqId, NetroidUIListener listener) {
        // Session call on mApiHost sending the old password in "opw" and the new one in "npw".
        HashMap<String, String> reqParams = new HashMap<String, String>();
        if (!prepareParam(reqParams, true))
            return false;
        reqParams.put("opw", userPwd);
        reqParams.put("npw", newPwd);

        StringRequest request = NetroidRequest.submit(mApiHost, HttpApi.API_CHANGE_USE_PWD, reqId, reqParams, Object.class, null, listener);
        request.setTag(reqId);
        mQueue.add(request);
        return true;
    }

    /**
     * 重置支付密码:提交手机号
     *
     * @param uMobile  手机号
     * @param reqId    请求的标志，通过该标志，可进行回调业务处理
     * @param listener NetroidUIListener接口
     * @return boolean false表示本次请求没能被执行，true表示请求有可能被执行
     */
    public boolean resetPayPwdVifiy(String uMobile, String reqId, NetroidUIListener listener) {
        // Despite resetting a payment password, this step also requires a session, so prepareParam
        // must find "ss" and the hosts.
        HashMap<String, String> reqParams = new HashMap<String, String>();
        if (!prepareParam(reqParams, true))
            return false;

        reqParams.put("mobile", uMobile);

        StringRequest request = NetroidRequest.submit(mApiHost,
                HttpApi.API_RESET_PAY_PWD, reqId, reqParams, Object.class, null,
                listener);
        request.setTag(reqId);
        mQueue.add(request);
        return true;
    }

    /**
     * 重置支付密码:提交短信验证码和新支付密码，需要登录
     *
     * @param verCode  短信验证码
     * @param newPwd   新支付密码
     * @param reqId    请求的标志，通过该标志，可进行回调业务处理
     * @param listener NetroidUIListener接口
     * @return boolean false表示本次请求没能被执行，true表示请求有可能被执行
     */
    public boolean resetPayPwCommit(String verCode, String newPwd, String reqId, NetroidUIListener listener) {
        // The SMS code goes under "pin_code" and the new payment password under "pay_passwd". Any
        // reply body is accepted as Object.
        HashMap<String, String> reqParams = new HashMap<String, String>();
        if (!prepareParam(reqParams, true))
            return false;

        reqParams.put("pin_code", verCode);

        reqParams.put("pay_passwd", newPwd);

        StringRequest request = NetroidRequest.submit(mApiHost, HttpApi.API_RESET_PAY_PWD_COMMIT, reqId, reqParams, Object.class, null, listener);
        request.setTag(reqId);
        mQueue.add(request);
        return true;
    }

    /**
     * 获取认证服务列表，需要登录
     *
     * @param reqId    请求的标志，通过该标志，可进行回调业务处理
     * @param listener NetroidUIListener接口
     * @return boolean false表示本次请求没能被执行，true表示请求有可能被执行
     */
    public boolean getCertenServerLst(String reqId, NetroidUIListener listener) {
        // Session call with no parameters beyond "ss". The reply is parsed as FollowClinic.
        HashMap<String, String> reqParams = new HashMap<String, String>();
        if (!prepareParam(reqParams, true))
            return false;

        StringRequest request = NetroidRequest.submit(mApiHost, HttpApi.API_GET_CERTEN_SERVER_LIST, reqId, reqParams, FollowClinic.class, null, listener);
        request.setTag(reqId);
        mQueue.add(request);
        return true;
    }

    /**
     * 获取商家列表，需要登录
     *
     * @param reqId    请求的标志，通过该标志，可进行回调业务处理
     * @param listener NetroidUIListener接口
     * @return boolean false表示本次请求没能被执行，true表示请求有可能被执行
     */
    public boolean getShopServerLst(String reqId, NetroidUIListener listener) {
        // Same pattern as getCertenServerLst, but for the shop list parsed as FollowShopList.
        HashMap<String, String> reqParams = new HashMap<String, String>();
        if (!prepareParam(reqParams, true))
            return false;

        StringRequest request = NetroidRequest.submit(mApiHost, HttpApi.API_GET_SHOP_SERVER_LIST, reqId, reqParams, FollowShopList.class, null, listener);
        request.setTag(reqId);
        mQueue.add(request);
        return true;
    }

    /**
     * 按诊所获取服务列表，需要登录
     *
     * @param clinicId 诊所id
     * @param reqId    请求的标志，通过该标志，可进行回调业务处理
     * @param listener NetroidUIListener接口
     * @return boolean false表示本次请求没能被执行，true表示请求有可能被执行
     */
    public boolean getCertenServerCutLst(int clinicId, String reqId, NetroidUIListener listener) {
        // The int clinic id becomes a string by concatenation, for example 12 gives "12". The
        // reply uses the same FollowClinic type as the full list.
        HashMap<String, String> reqParams = new HashMap<String, String>();
        if (!prepareParam(reqParams, true))
            return false;

        reqParams.put("clinic_id", "" + clinicId);

        StringRequest request = NetroidRequest.submit(mApiHost, HttpApi.API_GET_SHOP_SERVER_CUT, reqId, reqParams, FollowClinic.class, null, listener);
        request.setTag(reqId);
        mQueue.add(request);
        return true;
    }

    /**
     * 获取健康干预列表，需要登录
     *
     * @param reqId    请求的标志，通过该标志，可进行回调业务处理
     * @param listener NetroidUIListener接口
     * @return boolean false表示本次请求没能被执行，true表示请求有可能被执行
     */
    public boolean getHealthMeddle(String reqId, NetroidUIListener listener) {
        // Session call with only "ss". The reply is parsed as FollowMeddleList.
        HashMap<String, String> reqParams = new HashMap<String, String>();
        if (!prepareParam(reqParams, true))
            return false;

        StringRequest request = NetroidRequest.submit(mApiHost, HttpApi.API_GET_HEALTH_MEDDLE, reqId, reqParams, FollowMeddleList.class, null, listener);
        request.setTag(reqId);
        mQueue.add(request);
        return true;
    }

    /**
     * Numeric PersonalInfo fields become strings by concatenation. The parsed ResultBean is
     * delivered to uIresultListener under reqId.
     */
    public boolean updateUserInfo(PersonalInfo pi, String reqId, boolean isDocType, NetroidUIListener uIresultListener) {
        HashMap<String, String> reqParams = new HashMap<String, String>();
        if (!prepareParam(reqParams, true))
            return false;

        reqParams.put("name", pi.name);
        reqParams.put("sex", "" + pi.sex_id);
        reqParams.put("blood", "" + pi.blood_id);
        reqParams.put("birthday", pi.birthday);
        reqParams.put("birth_place", "" + pi.birth_place);
        reqParams.put("live_place", "" + pi.live_province_id);
        reqParams.put("live_placeinfo", pi.live_place);

        if (isDocType) {
            reqParams.put("hospital", pi.name);
            reqParams.put("recollection", "" + pi.sex_id);
            reqParams.put("duty", "" + pi.blood_id);
            reqParams.put("honour", pi.birthday);
            reqParams.put("skill", "" + pi.birth_place);
            reqParams.put("summary", "" + pi.birth_place);

        }
        StringRequest request = NetroidRequest.submit(mApiHost, HttpApi.API_UPDATE_PERSONAL_INFO, reqId, reqParams, ResultBean.class, null, uIresultListener);
        request.setTag(reqId);
        mQueue.add(request);
        return true;
    }

    /**
     * Sends the stored uid as "uid", which is "0" when config holds none. The reply is parsed as
     * ClinicMember.
     */
    public boolean getUserMemberFlag(String reqId, NetroidUIListener listener) {
        HashMap<String, String> reqParams = new HashMap<String, String>();
        if (!prepareParam(reqParams, true))
            return false;
        reqParams.put("uid", "" + SLYSH.config.getLong("key.account.uid", 0L));

        StringRequest request = NetroidRequest.submit(mApiHost, HttpApi.API_GET_MEMBER_FLAG, reqId, reqParams, ClinicMember.class, null, listener);
        request.setTag(reqId);
        mQueue.add(request);
        return true;
    }

    /**
     * 充值：提交充值金额
     */
    public boolean rechargePay(String reqMony, String reqId, NetroidUIListener listener) {
        // The amount string is sent as given, with no parsing here. The reply is parsed as Pay.
        HashMap<String, String> reqParams = new HashMap<String, String>();
        if (!prepareParam(reqParams, true))
            return false;
        reqParams.put("money", reqMony);

        StringRequest request = NetroidRequest.submit(mApiHost, HttpApi.API_RECHARGE, reqId, reqParams, Pay.class, null, listener);
        request.setTag(reqId);
        mQueue.add(request);
        return true;
    }

    /**
     * 按支付方式充值（1银联 2支付宝 3微信）
     */
    public boolean rechargePayDefault(String id, int reqType, String reqId, NetroidUIListener listener) {
        // reqType picks only the class the reply is parsed into: 1 YinLianBean, 2 AlipayPay, 3
        // WeiXinPay. Any other value queues nothing, yet the method still returns true.
        HashMap<String, String> reqParams = new HashMap<String, String>();
        if (!prepareParam(reqParams, true))
            return false;
        reqParams.put("id", id);
        reqParams.put("filling_type", "" + reqType);

        if (reqType == 1) {
            StringRequest request = NetroidRequest.submit(mApiHost, HttpApi.API_RECHARGE_DEFAULT, reqId, reqParams, YinLianBean.class, null, listener);
            request.setTag(reqId);
            mQueue.add(request);
        } else if (reqType == 2) {
            StringRequest request = NetroidRequest.submit(mApiHost, HttpApi.API_RECHARGE_DEFAULT, reqId, reqParams, AlipayPay.class, null, listener);
            request.setTag(reqId);
            mQueue.add(request);
        } else if (reqType == 3) {
            StringRequest request = NetroidRequest.submit(mApiHost, HttpApi.API_RECHARGE_DEFAULT, reqId, reqParams, WeiXinPay.class, null, listener);
            request.setTag(reqId);
            mQueue.add(request);
        }
        return true;
    }

    /**
     * 按支付方式支付订单（1银联 2支付宝 3微信 4需要支付密码）
     */
    public boolean rechargePayDefaultOrder(String orderKey, int reqType, String order_info, String pay_passwd, String reqId, NetroidUIListener listener) {
        HashMap<String, String> reqParams = new HashMap<String, String>();
        if (!prepareParam(reqParams, true))
            return false;
        // order_info is sent for every pay type, and pay_passwd only for type 4.
        reqParams.put("order_key", orderKey);
        reqParams.put("filling_type", "" + reqType);
        reqParams.put("order_info", order_info);


        StringRequest request = null;
        if (reqType == 1) {
            request = NetroidRequest.submit(mApiHost, HttpApi.API_RECHARGE_DEFAULT_ORDER, reqId, reqParams, YinLianBean.class, null, listener);
        } else if (reqType == 2) {
            request = NetroidRequest.submit(mApiHost, HttpApi.API_RECHARGE_DEFAULT_ORDER, reqId, reqParams, AlipayPay.class, null, listener);
        } else if (reqType == 3) {
            request = NetroidRequest.submit(mApiHost, HttpApi.API_RECHARGE_DEFAULT_ORDER, reqId, reqParams, WeiXinPay.class, null, listener);
        } else if (reqType == 4) {
            reqParams.put("pay_passwd", pay_passwd);
            request = NetroidRequest.submit(mApiHost, HttpApi.API_RECHARGE_DEFAULT_ORDER, reqId, reqParams, Object.class, null, listener);
        }
        // Types outside 1 to 4 leave request null, so nothing is queued, yet true is still
        // returned.
        if (request != null) {
            request.setTag(reqId);
            mQueue.add(request);
        }
        return true;
    }

    /**
     * 个人中心 --》 订单评价信息
     */
    public boolean EvalutePerson(String id, String reqId, NetroidUIListener listener) {
        // Fetches the evaluation for one order, keyed by "order_id". The reply is parsed as
        // EvaluateBean.
        HashMap<String, String> reqParams = new HashMap<String, String>();
        if (!prepareParam(reqParams, true))
            return false;
        reqParams.put("order_id", id);

        StringRequest request = NetroidRequest.submit(mApiHost, HttpApi.API_EVALUTE_PERSON_MESSAGE, reqId, reqParams, EvaluateBean.class, null, listener);
        request.setTag(reqId);
        mQueue.add(request);
        return true;
    }

    /**
     * 个人中心 --》 完成订单
     */
    public boolean CompeleteOrder(String id, String reqId, NetroidUIListener listener) {
        // Marks one order complete by "order_id". The reply is parsed as CompeleteBean.
        HashMap<String, String> reqParams = new HashMap<String, String>();
        if (!prepareParam(reqParams, true))
            return false;
        reqParams.put("order_id", id);

        StringRequest request = NetroidRequest.submit(mApiHost, HttpApi.API_COMPELETE_PERSON_MESSAGE, reqId, reqParams, CompeleteBean.class, null, listener);
        request.setTag(reqId);
        mQueue.add(request);
        return true;
    }

    /**
     * 个人中心 --》 账户余额信息
     */
    public boolean rechargePayPerson(String reqId, NetroidUIListener listener) {
        // Balance query with only the session. rechargeSettingVerify calls the same endpoint with
        // the same AccountBalance type.
        HashMap<String, String> reqParams = new HashMap<String, String>();
        if (!prepareParam(reqParams, true))
            return false;


        StringRequest request = NetroidRequest.submit(mApiHost, HttpApi.API_RECHARGE_PERSON_MESSAGE, reqId, reqParams, AccountBalance.class, null, listener);
        request.setTag(reqId);
        mQueue.add(request);
        return true;
    }

    /**
     * 个人中心 --》 获取充值的方式
     */
    public boolean rechargePayMethod(String reqId, NetroidUIListener listener) {
        // Lists the available recharge methods. The reply is parsed as RechargeMethod.
        HashMap<String, String> reqParams = new HashMap<String, String>();
        if (!prepareParam(reqParams, true))
            return false;


        StringRequest request = NetroidRequest.submit(mApiHost, HttpApi.API_RECHARGE_METHOD, reqId, reqParams, RechargeMethod.class, null, listener);
        request.setTag(reqId);
        mQueue.add(request);
        return true;
    }

    /**
     * 个人中心 --》 充值--》设置密码
     */
    public boolean rechargeSettingPassword(String pass, String reqId, NetroidUIListener listener) {
        // Sets the payment password from pass, sent as "pay_passwd".
        HashMap<String, String> reqParams = new HashMap<String, String>();
        if (!prepareParam(reqParams, true))
            return false;
        reqParams.put("pay_passwd", pass);

        StringRequest request = NetroidRequest.submit(mApiHost, HttpApi.API_RECHARGE_SETTING, reqId, reqParams, Object.class, null, listener);
        request.setTag(reqId);
        mQueue.add(request);
        return true;
    }

    /**
     * 个人中心 --》 充值--》验证是否设置过密码
     */
    public boolean rechargeSettingVerify(String reqId, NetroidUIListener listener) {
        // Same endpoint and reply type as rechargePayPerson. Whether a password is set has to be
        // read from the returned AccountBalance.
        HashMap<String, String> reqParams = new HashMap<String, String>();
        if (!prepareParam(reqParams, true))
            return false;

        StringRequest request = NetroidRequest.submit(mApiHost, HttpApi.API_RECHARGE_PERSON_MESSAGE, reqId, reqParams, AccountBalance.class, null, listener);
        request.setTag(reqId);
        mQueue.add(request);
        return true;
    }

    /**
     * 个人中心 --》 充值--》更新密码
     */
    public boolean rechargeUpdataVerify(String oldPwd, String newPwd, String reqId, NetroidUIListener listener) {
        // The old password goes as "pay_passwd" and the new one as "npay_passwd".
        HashMap<String, String> reqParams = new HashMap<String, String>();
        if (!prepareParam(reqParams, true))
            return false;
        reqParams.put("pay_passwd", oldPwd);
        reqParams.put("npay_passwd", newPwd);

        StringRequest request = NetroidRequest.submit(mApiHost, HttpApi.API_RECHARGE_UPDATA, reqId, reqParams, Object.class, null, listener);
        request.setTag(reqId);
        mQueue.add(request);
        return true;
    }

    /**
     * 个人中心 订单列表
     */
    public boolean CenterAllOder(int page, String reqId, NetroidUIListener listener) {
        // The page number is sent as text, for example 2 gives "2". The reply is parsed as
        // OrderListBean.
        HashMap<String, String> reqParams = new HashMap<String, String>();
        if (!prepareParam(reqParams, true))
            return false;
        reqParams.put("page", "" + page);
        StringRequest request = NetroidRequest.submit(mApiHost, HttpApi.API_CENTER_ALL_ORDER, reqId, reqParams, OrderListBean.class, null, listener);
        request.setTag(reqId);
        mQueue.add(request);
        return true;
    }

    /**
     * 个人中心 评价
     */
    public boolean CenterEvaluateOder(String id, String reqStr, int reqLevel, String reqId, NetroidUIListener listener) {
        // Here the order id travels as "order_key", not "order_id". The level int is stringified
        // by concatenation.
        HashMap<String, String> reqParams = new HashMap<String, String>();
        if (!prepareParam(reqParams, true))
            return false;
        reqParams.put("order_key", id);
        reqParams.put("evaluate_content", reqStr);
        reqParams.put("evaluate_level", "" + reqLevel);
        StringRequest request = NetroidRequest.submit(mApiHost, HttpApi.API_CENTER_EVALUATE_ORDER, reqId, reqParams, Object.class, null, listener);
        request.setTag(reqId);
        mQueue.add(request);
        return true;
    }

    /**
     * 个人中心 订单详情
     */
    public boolean CenterOderDetails(String orderId, String reqId, NetroidUIListener listener) {
        // Shares API_CENTER_ORDER_DETAIL with CenterOderMoneyDetails. Only the parse type differs,
        // OrderBean here.
        HashMap<String, String> reqParams = new HashMap<String, String>();
        if (!prepareParam(reqParams, true))
            return false;
        reqParams.put("order_id", orderId);
        StringRequest request = NetroidRequest.submit(mApiHost, HttpApi.API_CENTER_ORDER_DETAIL, reqId, reqParams, OrderBean.class, null, listener);
        request.setTag(reqId);
        mQueue.add(request);
        return true;
    }

    /**
     * 个人中心 订单详情（金额）
     */
    public boolean CenterOderMoneyDetails(String orderId, String reqId, NetroidUIListener listener) {
        // Same endpoint and parameters as CenterOderDetails, parsed as MoneyBean instead.
        HashMap<String, String> reqParams = new HashMap<String, String>();
        if (!prepareParam(reqParams, true))
            return false;
        reqParams.put("order_id", orderId);
        StringRequest request = NetroidRequest.submit(mApiHost, HttpApi.API_CENTER_ORDER_DETAIL, reqId, reqParams, MoneyBean.class, null, listener);
        request.setTag(reqId);
        mQueue.add(request);
        return true;
    }

    /**
     * 个人中心 服务商的订单
     */
    public boolean CenterOderServerDetails(String orderId, String reqId, NetroidUIListener listener) {
        // Fetches the provider side of an order by "order_id". The reply is parsed as OrderServer.
        HashMap<String, String> reqParams = new HashMap<String, String>();
        if (!prepareParam(reqParams, true))
            return false;
        reqParams.put("order_id", orderId);
        StringRequest request = NetroidRequest.submit(mApiHost, HttpApi.API_CENTER_ORDER_SERVER_DETAIL, reqId, reqParams, OrderServer.class, null, listener);
        request.setTag(reqId);
        mQueue.add(request);
        return true;
    }

    /**
     * 个人中心 取消订单
     */
    public boolean cancelOder(String orderId, String reqId, NetroidUIListener listener) {
        // Cancels by "order_id" on API_CANCEL_ORDER. cancelOrder further down uses a different
        // endpoint and "order_key".
        HashMap<String, String> reqParams = new HashMap<String, String>();
        if (!prepareParam(reqParams, true))
            return false;
        reqParams.put("order_id", orderId);
        StringRequest request = NetroidRequest.submit(mApiHost, HttpApi.API_CANCEL_ORDER, reqId, reqParams, Object.class, null, listener);
        request.setTag(reqId);
        mQueue.add(request);
        return true;
    }

    /**
     * 获取选中地区的诊所列表，不需要登录
     *
     * @param reqId    请求的标志，通过该标志，可进行回调业务处理
     * @param listener NetroidUIListener接口
     * @return boolean false表示本次请求没能被执行，true表示请求有可能被执行
     */
    public boolean getClinicList(String province, String city, String area, String lng, String lat,
                                 String reqId, NetroidUIListener listener) {
        // Builds the request only when prepareParam succeeds. Otherwise the false initial value is
        // returned.
        boolean result = false;
        HashMap<String, String> reqParams = new HashMap<String, String>();
        if (prepareParam(reqParams, false)) {

            // Each area filter is added only when non-empty. Coordinates are sent only as a pair,
            // so a latitude without a longitude drops both.
            if (!TextUtils.isEmpty(province)) {
                reqParams.put("province", province);
            }
            if (!TextUtils.isEmpty(city)) {
                reqParams.put("city", city);
            }
            if (!TextUtils.isEmpty(area)) {
                reqParams.put("area", area);
            }
            if (!TextUtils.isEmpty(lng) && !TextUtils.isEmpty(lat)) {
                reqParams.put("longitude", lng);
                reqParams.put("latitude", lat);
            }

            StringRequest request = NetroidRequest.submit(mRootHost, HttpApi.API_GET_CLINIC_LIST, reqId, reqParams, ClinicBeanAry.class, null, listener);
            request.setTag(reqId);
            mQueue.add(request);
            result = true;
        }
        return result;
    }

    /**
     * 获取诊所详情信息，已登录时走登录接口
     *
     * @param reqId
     * @param listener NetroidUIListener接口
     * @return boolean false表示本次请求没能被执行，true表示请求有可能被执行
     */
    public boolean getClinicDetailInfo(boolean hasLogin, String clinicId, String reqId, NetroidUIListener listener) {
        // The caller's hasLogin chooses both the check and the host. If it is true but there is no
        // session, the method returns false instead of falling back to the anonymous endpoint.
        boolean result = false;
        HashMap<String, String> reqParams = new HashMap<String, String>();
        StringRequest request;
        if (hasLogin) {
            if (!prepareParam(reqParams, true)) {
                return result;
            }

            reqParams.put("clinic_id", clinicId);
            request = NetroidRequest.submit(mApiHost, HttpApi.API_GET_CLINIC_DETAIL, reqId, reqParams, ClinicDetailBean.class, null, listener);

        } else {
            if (!prepareParam(reqParams, false)) {
                return result;
            }
            reqParams.put("clinic_id", clinicId);
            request = NetroidRequest.submit(mRootHost, HttpApi.API_GET_CLINIC_DETAIL, reqId, reqParams, ClinicDetailBean.class, null, listener);
        }
        request.setTag(reqId);
        mQueue.add(request);
        return true;
    }

    /**
     * 诊所预约
     *
     * @param cisiId
     * @param bespeakTime
     * @param reqId
     * @param listener
     * @return
     */
    public boolean ClinicApporintment(String cisiId, String bespeakTime, String reqId, NetroidUIListener listener) {
        // Books a clinic service item by "cisi_id" at "booking_time". ConfirmApporintment reuses
        // this endpoint with "technician_id".
        HashMap<String, String> reqParams = new HashMap<String, String>();
        if (!prepareParam(reqParams, true)) {
            return false;
        }
        reqParams.put("cisi_id", cisiId);
        reqParams.put("booking_time", bespeakTime);
        StringRequest request = NetroidRequest.submit(mApiHost, HttpApi.API_CLINIC_APPORINTMENT, reqId, reqParams, BookingRetBean.class, null, listener);
        request.setTag(reqId);
        mQueue.add(request);
        return true;
    }

    /**
     * Skips prepareParam, so there is no network check and no session. The request is always
     * queued on mRootHost and true is always returned.
     */
    public boolean getAdvertisingCampaign(int type, String reqId, NetroidUIListener listener, boolean isForceUpdate) {
        HashMap<String, String> reqParams = new HashMap<String, String>();

        reqParams.put("type", "" + type);

        StringRequest request = NetroidRequest.submit(mRootHost, HttpApi.API_GET_ADVERTISING_CAMPAIGN, reqId, reqParams, BannerList.class, null, listener);

        request.setTag(reqId);
        // Responses may be served from the cache for 5 minutes. isForceUpdate goes to
        // setForceUpdate so the caller can ask for a fresh fetch.
        request.setCacheExpireTime(TimeUnit.MINUTES, 5);
        request.setForceUpdate(isForceUpdate);

        mQueue.add(request);
        return true;
    }


    /**
     * Same cache handling as getAdvertisingCampaign, with an empty parameter map, no prepareParam,
     * and a true return every time.
     */
    public boolean getCenterServices(String reqId, NetroidUIListener listener, boolean isForceUpdate) {
        HashMap<String, String> reqParams = new HashMap<String, String>();

        StringRequest request = NetroidRequest.submit(mRootHost, HttpApi.API_GET_CENTER_SEVICE, reqId, reqParams, CenterServiceList.class, null, listener);

        request.setTag(reqId);
        request.setCacheExpireTime(TimeUnit.MINUTES, 5);
        request.setForceUpdate(isForceUpdate);

        mQueue.add(request);
        return true;
    }

    /**
     * Session call with no extra parameters. The reply is parsed as HistoryBeanList.
     */
    public boolean getHistoryReport(String reqId, NetroidUIListener listener) {
        HashMap<String, String> reqParams = new HashMap<String, String>();
        if (!prepareParam(reqParams, true))
            return false;

        StringRequest request = NetroidRequest.submit(mApiHost, HttpApi.API_GET_HISTORY_REPORT, reqId, reqParams, HistoryBeanList.class, null, listener);
        request.setTag(reqId);
        mQueue.add(request);
        return true;
    }

    /**
     * Session call with no extra parameters. The reply is parsed as HealthBean, the same type
     * getOneHealthReport uses.
     */
    public boolean getHealthReport(String reqId, NetroidUIListener listener) {
        HashMap<String, String> reqParams = new HashMap<String, String>();
        if (!prepareParam(reqParams, true))
            return false;

        StringRequest request = NetroidRequest.submit(mApiHost, HttpApi.API_GET_HEALTH_REPORT, reqId, reqParams, HealthBean.class, null, listener);
        request.setTag(reqId);
        mQueue.add(request);
        return true;
    }

    /**
     * The key is camel-case "orderNumber" instead of the snake-case keys most calls use. urlType
     * is sent as "type".
     */
    public boolean getHealthDetails(String orderNumber, String urlType, String reqId, NetroidUIListener listener) {
        HashMap<String, String> reqParams = new HashMap<String, String>();
        if (!prepareParam(reqParams, true))
            return false;

        reqParams.put("orderNumber", orderNumber);
        reqParams.put("type", urlType);

        StringRequest request = NetroidRequest.submit(mApiHost, HttpApi.API_GET_HEALTH_DETAILS, reqId, reqParams, HealthDetailsBean.class, null, listener);
        request.setTag(reqId);
        mQueue.add(request);
        return true;
    }


    /**
     * One report by "orderNumber", parsed into the same HealthBean as getHealthReport.
     */
    public boolean getOneHealthReport(String orderNumber, String reqId, NetroidUIListener listener) {
        HashMap<String, String> reqParams = new HashMap<String, String>();
        if (!prepareParam(reqParams, true))
            return false;

        reqParams.put("orderNumber", orderNumber);

        StringRequest request = NetroidRequest.submit(mApiHost, HttpApi.API_ONE_HEALTH_REPORT, reqId, reqParams, HealthBean.class, null, listener);
        request.setTag(reqId);
        mQueue.add(request);
        return true;
    }


    /**
     * Session call with no extra parameters. The reply is parsed as MonthCurrentOrderBean.
     */
    public boolean getCurrentOrder(String reqId, NetroidUIListener listener) {
        HashMap<String, String> reqParams = new HashMap<String, String>();
        if (!prepareParam(reqParams, true))
            return false;

        StringRequest request = NetroidRequest.submit(mApiHost, HttpApi.API_CURRENT_ORDER_INFO, reqId, reqParams, MonthCurrentOrderBean.class, null, listener);
        request.setTag(reqId);
        mQueue.add(request);
        return true;
    }


    /**
     * The int type is stringified by concatenation. The reply is parsed as MonthFormulateBeanList.
     */
    public boolean getFormulateInfo(int type, String reqId, NetroidUIListener listener) {
        HashMap<String, String> reqParams = new HashMap<String, String>();
        if (!prepareParam(reqParams, true))
            return false;

        reqParams.put("type", "" + type);

        StringRequest request = NetroidRequest.submit(mApiHost, HttpApi.API_FORMULATE_INFO, reqId, reqParams, MonthFormulateBeanList.class, null, listener);
        request.setTag(reqId);
        mQueue.add(request);
        return true;
    }


    /**
     * Session call with no extra parameters. The reply is parsed as MonthFormulateHistoryBean.
     */
    public boolean getFormulateRecord(String reqId, NetroidUIListener listener) {
        HashMap<String, String> reqParams = new HashMap<String, String>();
        if (!prepareParam(reqParams, true))
            return false;

        StringRequest request = NetroidRequest.submit(mApiHost, HttpApi.API_FORMULATE_HISTORY, reqId, reqParams, MonthFormulateHistoryBean.class, null, listener);
        request.setTag(reqId);
        mQueue.add(request);
        return true;
    }

    /**
     * Deletes one history record by "his_id". Any reply body is accepted.
     */
    public boolean deleteFormulateRecord(String hisId, String reqId, NetroidUIListener listener) {
        HashMap<String, String> reqParams = new HashMap<String, String>();
        if (!prepareParam(reqParams, true))
            return false;
        reqParams.put("his_id", hisId);
        StringRequest request = NetroidRequest.submit(mApiHost, HttpApi.API_DELETE_FORMULATE_HISTORY, reqId, reqParams, Object.class, null, listener);
        request.setTag(reqId);
        mQueue.add(request);
        return true;
    }

    /**
     * Sends package_id and type exactly as the caller supplied them.
     */
    public boolean changeFormulate(String package_id, String type, String reqId, NetroidUIListener listener) {
        HashMap<String, String> reqParams = new HashMap<String, String>();
        if (!prepareParam(reqParams, true))
            return false;
        reqParams.put("package_id", package_id);
        reqParams.put("type", type);
        StringRequest request = NetroidRequest.submit(mApiHost, HttpApi.API_CHANGE_FORMULATE, reqId, reqParams, Object.class, null, listener);
        request.setTag(reqId);
        mQueue.add(request);
        return true;
    }

    /**
     * Creates an order from "id". The reply is parsed as MonthFormulateOrder, which the caller can
     * then pay through payFormulateOrder.
     */
    public boolean createFormulateOrder(String id, String reqId, NetroidUIListener listener) {
        HashMap<String, String> reqParams = new HashMap<String, String>();
        if (!prepareParam(reqParams, true))
            return false;
        reqParams.put("id", id);
        StringRequest request = NetroidRequest.submit(mApiHost, HttpApi.API_CEATE_FORMULATE_ORDER, reqId, reqParams, MonthFormulateOrder.class, null, listener);
        request.setTag(reqId);
        mQueue.add(request);
        return true;
    }

    /**
     * pay_passwd is added only for filling_type 4. The remaining types 1 to 3 differ only in the
     * reply class.
     */
    public boolean payFormulateOrder(String order_key, int filling_type, String pay_passwd, String reqId, NetroidUIListener listener) {
        HashMap<String, String> reqParams = new HashMap<String, String>();
        if (!prepareParam(reqParams, true))
            return false;
        reqParams.put("order_key", order_key);
        reqParams.put("filling_type", "" + filling_type);
        if (filling_type == 4)
            reqParams.put("pay_passwd", pay_passwd);


        StringRequest request = null;
        if (filling_type == 1) {
            request = NetroidRequest.submit(mApiHost, HttpApi.API_PAY_FORMULATE_ORDER, reqId, reqParams, YinLianBean.class, null, listener);
        } else if (filling_type == 2) {
            request = NetroidRequest.submit(mApiHost, HttpApi.API_PAY_FORMULATE_ORDER, reqId, reqParams, AlipayPay.class, null, listener);
        } else if (filling_type == 3) {
            request = NetroidRequest.submit(mApiHost, HttpApi.API_PAY_FORMULATE_ORDER, reqId, reqParams, WeiXinPay.class, null, listener);
        } else if (filling_type == 4) {
            request = NetroidRequest.submit(mApiHost, HttpApi.API_PAY_FORMULATE_ORDER, reqId, reqParams, Object.class, null, listener);
        }
        // A filling_type outside 1 to 4 leaves request null, so nothing is sent, but true is still
        // returned.
        if (request != null) {
            request.setTag(reqId);
            mQueue.add(request);
        }
        return true;
    }

    /**
     * Session call with no extra parameters. The reply is parsed as MonthFormulateHasOrder.
     */
    public boolean hasFormulateOrder(String reqId, NetroidUIListener listener) {
        HashMap<String, String> reqParams = new HashMap<String, String>();
        if (!prepareParam(reqParams, true))
            return false;

        StringRequest request = NetroidRequest.submit(mApiHost, HttpApi.API_HAS_FORMULATE_ORDER, reqId, reqParams, MonthFormulateHasOrder.class, null, listener);
        request.setTag(reqId);
        mQueue.add(request);
        return true;
    }

    /**
     * Session call with no extra parameters. The reply is parsed as HealthHasReport.
     */
    public boolean hasHealthReport(String reqId, NetroidUIListener listener) {
        HashMap<String, String> reqParams = new HashMap<String, String>();
        if (!prepareParam(reqParams, true))
            return false;

        StringRequest request = NetroidRequest.submit(mApiHost, HttpApi.API_HAS_HEALTH_REPORT, reqId, reqParams, HealthHasReport.class, null, listener);
        request.setTag(reqId);
        mQueue.add(request);
        return true;
    }

    /**
     * The phone is sent as "tell_num" and the type as "member_type". The reply reuses
     * BookingRetBean.
     */
    public boolean applyPartnerMember(String name, String phone, String type, String reqId, NetroidUIListener listener) {
        HashMap<String, String> reqParams = new HashMap<String, String>();
        if (!prepareParam(reqParams, true))
            return false;

        reqParams.put("name", name);
        reqParams.put("tell_num", phone);
        reqParams.put("member_type", type);

        StringRequest request = NetroidRequest.submit(mApiHost, HttpApi.API_APPLY_PARTNER_MEMBER, reqId, reqParams, BookingRetBean.class, null, listener);
        request.setTag(reqId);
        mQueue.add(request);
        return true;
    }

    /**
     * isLogin sets both whether a session is required and the host. true means mApiHost with "ss";
     * false means mRootHost without it.
     */
    public boolean PartnerMember(boolean isLogin, String reqId, NetroidUIListener listener) {
        HashMap<String, String> reqParams = new HashMap<String, String>();
        if (!prepareParam(reqParams, isLogin))
            return false;
        StringRequest request;
        if (isLogin) {
            request = NetroidRequest.submit(mApiHost, HttpApi.API_PARTNER_MEMBER, reqId, reqParams, PartenerMemberList.class, null, listener);
        } else {
            request = NetroidRequest.submit(mRootHost, HttpApi.API_PARTNER_MEMBER, reqId, reqParams, PartenerMemberList.class, null, listener);
        }
        request.setTag(reqId);
        mQueue.add(request);
        return true;
    }

    /**
     * 申请成为诊所的合作商，需要登录
     */
    public boolean applyPartner(String clinicId, String name, String phone, String type, String reqId, NetroidUIListener listener) {
        // Same fields as applyPartnerMember plus "clinic_id", sent to API_APPLY_PARTNER. Any reply
        // body is accepted.
        HashMap<String, String> reqParams = new HashMap<String, String>();
        if (!prepareParam(reqParams, true))
            return false;

        reqParams.put("clinic_id", clinicId);
        reqParams.put("name", name);
        reqParams.put("tell_num", phone);
        reqParams.put("member_type", type);

        StringRequest request = NetroidRequest.submit(mApiHost, HttpApi.API_APPLY_PARTNER, reqId, reqParams, Object.class, null, listener);
        request.setTag(reqId);
        mQueue.add(request);
        return true;
    }

    /**
     * 空中诊所首页滚动头条，不需要登录，网络不可用时不提示
     */
    public boolean getFirstTitle(String reqId, NetroidUIListener listener) {
        // Silent form: offline returns false without a toast. The request is anonymous on
        // mRootHost.
        HashMap<String, String> reqParams = new HashMap<String, String>();
        if (!prepareParam(reqParams, false, false))
            return false;

        StringRequest request = NetroidRequest.submit(mRootHost, HttpApi.API_GET_FIRST_TITLE, reqId, reqParams, ClinicFirstTitleBeanList.class, null, listener);
        request.setTag(reqId);
        mQueue.add(request);
        return true;
    }

    /**
     * 确认门店：clinicId为空时按经纬度取最近的诊所，已登录时走登录接口
     */
    public boolean getConfirmStore(String clinicId, String lat, String lng, String reqId, NetroidUIListener listener) {
        // The login state is read from AccountManager instead of a parameter and decides both the
        // session check and the host.
        HashMap<String, String> reqParams = new HashMap<String, String>();
        boolean hasLogin = AccountManager.hasLogin();
        if (!prepareParam(reqParams, hasLogin))
            return false;

        if (!TextUtils.isEmpty(clinicId)) {
            reqParams.put("clinic_id", clinicId);
        }
        // Coordinates are sent only when both are present. clinic_id is likewise omitted when
        // empty.
        if (!TextUtils.isEmpty(lng) && !TextUtils.isEmpty(lat)) {
            reqParams.put("longitude", lng);
            reqParams.put("latitude", lat);
        }

        StringRequest request = NetroidRequest.submit(hasLogin ? mApiHost : mRootHost, HttpApi.API_CONFIRM_STORE, reqId, reqParams, NetConfirmStore.class, null, listener);
        request.setTag(reqId);
        mQueue.add(request);
        return true;
    }

    /**
     * 督脉正阳师的服务时间段，需要登录
     */
    public boolean getWorkflow(long technicianId, String reqId, NetroidUIListener listener) {
        // The long id is stringified by concatenation. The reply is parsed as NetWorkflows.
        HashMap<String, String> reqParams = new HashMap<String, String>();
        if (!prepareParam(reqParams, true))
            return false;

        reqParams.put("technician_id", "" + technicianId);

        StringRequest request = NetroidRequest.submit(mApiHost, HttpApi.API_WORKFLOW_LIST, reqId, reqParams, NetWorkflows.class, null, listener);
        request.setTag(reqId);
        mQueue.add(request);
        return true;
    }

    /**
     * 按时间段预约督脉正阳师，回复与诊所预约相同（CLINIC_APPORINTMENT）
     *
     * @param bespeakTime 预约的开始时间 "yyyy-MM-dd HH:mm"
     * @param technicianId 督脉正阳师uid
     */
    public boolean ConfirmApporintment(String bespeakTime, String technicianId, String reqId, NetroidUIListener listener) {
        // Shares API_CLINIC_APPORINTMENT and BookingRetBean with ClinicApporintment, but
        // identifies the booking by "technician_id" instead of "cisi_id".
        HashMap<String, String> reqParams = new HashMap<String, String>();
        if (!prepareParam(reqParams, true)) {
            return false;
        }
        reqParams.put("technician_id", technicianId);
        reqParams.put("booking_time", bespeakTime);
        StringRequest request = NetroidRequest.submit(mApiHost, HttpApi.API_CLINIC_APPORINTMENT, reqId, reqParams, BookingRetBean.class, null, listener);
        request.setTag(reqId);
        mQueue.add(request);
        return true;
    }

    /**
     * 预约订单确认详情，需要登录
     */
    public boolean getOrderConfirmDetail(String orderKey, String reqId, NetroidUIListener listener) {
        // Fetches confirmation details by "order_key". The reply is parsed as OrderConfirmDetail.
        HashMap<String, String> reqParams = new HashMap<String, String>();
        if (!prepareParam(reqParams, true))
            return false;
        reqParams.put("order_key", orderKey);
        StringRequest request = NetroidRequest.submit(mApiHost, HttpApi.API_GET_APPORINTMENT_DETAIL, reqId, reqParams, OrderConfirmDetail.class, null, listener);
        request.setTag(reqId);
        mQueue.add(request);
        return true;
    }

    /**
     * 确认预约订单，成功后去付款
     */
    public boolean confirmAndPayOrder(String orderKey, String reqId, NetroidUIListener listener) {
        // Confirms the order by "order_key". Any reply body is accepted, and paying is a separate
        // call.
        HashMap<String, String> reqParams = new HashMap<String, String>();
        if (!prepareParam(reqParams, true))
            return false;
        reqParams.put("order_key", orderKey);
        StringRequest request = NetroidRequest.submit(mApiHost, HttpApi.API_CONFIRM_AND_PAY_ORDER, reqId, reqParams, Object.class, null, listener);
        request.setTag(reqId);
        mQueue.add(request);
        return true;
    }

    /**
     * 取消预约订单
     *
     * @param flag 0表示取消
     * @param type 订单类型（1督脉正阳 2私人医生）
     */
    public boolean cancelOrder(int flag, int type, String orderKey, String reqId, NetroidUIListener listener) {
        // Both ints are stringified. This uses API_NEW_CANCEL_ORDER and "order_key", unlike
        // cancelOder.
        HashMap<String, String> reqParams = new HashMap<String, String>();
        if (!prepareParam(reqParams, true))
            return false;
        reqParams.put("flag", "" + flag);
        reqParams.put("type", "" + type);
        reqParams.put("order_key", orderKey);
        StringRequest request = NetroidRequest.submit(mApiHost, HttpApi.API_NEW_CANCEL_ORDER, reqId, reqParams, Object.class, null, listener);
        request.setTag(reqId);
        mQueue.add(request);
        return true;
    }

    /**
     * 未支付订单详情
     */
    public boolean getNotPaidOrderInfo(String orderKey, String reqId, NetroidUIListener listener) {
        // Fetches an unpaid order by "order_key". The reply is parsed as NotPaidOrder.
        HashMap<String, String> reqParams = new HashMap<String, String>();
        if (!prepareParam(reqParams, true))
            return false;
        reqParams.put("order_key", orderKey);
        StringRequest request = NetroidRequest.submit(mApiHost, HttpApi.API_GET_NOT_PAID_ORDER_INFO, reqId, reqParams, NotPaidOrder.class, null, listener);
        request.setTag(reqId);
        mQueue.add(request);
        return true;
    }

    /**
     * 按支付方式支付预约订单（1银联 2支付宝 3微信 5会员特权），回复与订单支付相同（RECHARGE_ORDER）
     */
    public boolean payOrder(String orderKey, int payType, String reqId, NetroidUIListener listener) {
        // Unlike rechargePayDefaultOrder, every payType queues a request: values other than 1 to
        // 3, such as 5, fall to the Object branch. No pay_passwd or order_info is sent.
        HashMap<String, String> reqParams = new HashMap<String, String>();
        if (!prepareParam(reqParams, true))
            return false;
        reqParams.put("order_key", orderKey);
        reqParams.put("filling_type", "" + payType);

        StringRequest request;
        if (payType == 1) {
            request = NetroidRequest.submit(mApiHost, HttpApi.API_RECHARGE_DEFAULT_ORDER, reqId, reqParams, YinLianBean.class, null, listener);
        } else if (payType == 2) {
            request = NetroidRequest.submit(mApiHost, HttpApi.API_RECHARGE_DEFAULT_ORDER, reqId, reqParams, AlipayPay.class, null, listener);
        } else if (payType == 3) {
            request = NetroidRequest.submit(mApiHost, HttpApi.API_RECHARGE_DEFAULT_ORDER, reqId, reqParams, WeiXinPay.class, null, listener);
        } else {
            request = NetroidRequest.submit(mApiHost, HttpApi.API_RECHARGE_DEFAULT_ORDER, reqId, reqParams, Object.class, null, listener);
        }
        request.setTag(reqId);
        mQueue.add(request);
        return true;
    }

    /**
     * 诊所的服务团队，需要登录
     */
    public boolean getServiceTeam(String clinicId, String reqId, NetroidUIListener listener) {
        // Lists a clinic's team by "clinic_id". The reply is parsed as ServiceTeamListBean.
        HashMap<String, String> reqParams = new HashMap<String, String>();
        if (!prepareParam(reqParams, true))
            return false;
        reqParams.put("clinic_id", clinicId);
        StringRequest request = NetroidRequest.submit(mApiHost, HttpApi.API_GET_SERVICE_TEAM, reqId, reqParams, ServiceTeamListBean.class, null, listener);
        request.setTag(reqId);
        mQueue.add(request);
        return true;
    }

    /**
     * 我的督脉师，需要登录
     */
    public boolean getMyHealtherInfo(String reqId, NetroidUIListener listener) {
        // Session call with no extra parameters. The reply is parsed as MyHealtherBean.
        HashMap<String, String> reqParams = new HashMap<String, String>();
        if (!prepareParam(reqParams, true))
            return false;

        StringRequest request = NetroidRequest.submit(mApiHost, HttpApi.API_GET_MY_HEALTHER, reqId, reqParams, MyHealtherBean.class, null, listener);
        request.setTag(reqId);
        mQueue.add(request);
        return true;
    }

    /**
     * 私人医生本月服务，需要登录
     */
    public boolean getPridocMonthService(String reqId, NetroidUIListener listener) {
        // Session call with no extra parameters. The reply is parsed as PridocMonthServiceBean.
        HashMap<String, String> reqParams = new HashMap<String, String>();
        if (!prepareParam(reqParams, true))
            return false;

        StringRequest request = NetroidRequest.submit(mApiHost, HttpApi.API_GET_PRIDOC_MONTH_SERVICE, reqId, reqParams, PridocMonthServiceBean.class, null, listener);
        request.setTag(reqId);
        mQueue.add(request);
        return true;
    }

    /**
     * 推荐的私人医生，不需要登录
     */
    public boolean getRecommendDoc(String reqId, NetroidUIListener listener) {
        // Login-free, so it goes to mRootHost without "ss". The reply is parsed as
        // RecommendDocListBean.
        HashMap<String, String> reqParams = new HashMap<String, String>();
        if (!prepareParam(reqParams, false))
            return false;

        StringRequest request = NetroidRequest.submit(mRootHost, HttpApi.API_GET_RECOMMEND_DOC, reqId, reqParams, RecommendDocListBean.class, null, listener);
        request.setTag(reqId);
        mQueue.add(request);
        return true;
    }

    /**
     * 绑定的私人医生、健康代表和店长，需要登录
     */
    public boolean getBindCrew(String reqId, NetroidUIListener listener) {
        // Session call with no extra parameters. The reply is parsed as BindCrewBean.
        HashMap<String, String> reqParams = new HashMap<String, String>();
        if (!prepareParam(reqParams, true))
            return false;

        StringRequest request = NetroidRequest.submit(mApiHost, HttpApi.API_GET_BIND_CREW, reqId, reqParams, BindCrewBean.class, null, listener);
        request.setTag(reqId);
        mQueue.add(request);
        return true;
    }

    /**
     * 私人医生服务订单内容，需要登录
     */
    public boolean getServiceInfo(String orderKey, String reqId, NetroidUIListener listener) {
        // Looks up by "order_key". The reply is parsed as OrderConfirmBean.
        HashMap<String, String> reqParams = new HashMap<String, String>();
        if (!prepareParam(reqParams, true))
            return false;
        reqParams.put("order_key", orderKey);
        StringRequest request = NetroidRequest.submit(mApiHost, HttpApi.API_GET_SERVICE_INFO, reqId, reqParams, OrderConfirmBean.class, null, listener);
        request.setTag(reqId);
        mQueue.add(request);
        return true;
    }

    /**
     * 私人医生服务订单：flag为0时取消该订单
     *
     * @param type 订单类型，"1"督脉正阳 "2"私人医生，可为空
     */
    public boolean createOrder(String orderKey, int flag, String type, String reqId, NetroidUIListener listener) {
        // flag is always sent. type is added only when non-empty, so the server receives no "type"
        // key for null or "".
        HashMap<String, String> reqParams = new HashMap<String, String>();
        if (!prepareParam(reqParams, true))
            return false;
        reqParams.put("order_key", orderKey);
        reqParams.put("flag", "" + flag);
        if (!TextUtils.isEmpty(type)) {
            reqParams.put("type", type);
        }
        StringRequest request = NetroidRequest.submit(mApiHost, HttpApi.API_CREATE_ORDER, reqId, reqParams, Object.class, null, listener);
        request.setTag(reqId);
        mQueue.add(request);
        return true;
    }

    /**
     * 确认私人医生服务订单
     */
    public boolean confirmOrder(String orderKey, String reqId, NetroidUIListener listener) {
        // Confirms by "order_key" on API_CONFIRM_ORDER, separate from confirmAndPayOrder's
        // endpoint.
        HashMap<String, String> reqParams = new HashMap<String, String>();
        if (!prepareParam(reqParams, true))
            return false;
        reqParams.put("order_key", orderKey);
        StringRequest request = NetroidRequest.submit(mApiHost, HttpApi.API_CONFIRM_ORDER, reqId, reqParams, Object.class, null, listener);
        request.setTag(reqId);
        mQueue.add(request);
        return true;
    }

    /**
     * 某一年的服务记录，需要登录
     */
    public boolean getServiceRecord(int year, String reqId, NetroidUIListener listener) {
        // The year is stringified, for example 2 gives "2". The reply is parsed as NetRecordItem.
        HashMap<String, String> reqParams = new HashMap<String, String>();
        if (!prepareParam(reqParams, true))
            return false;
        reqParams.put("year", "" + year);
        StringRequest request = NetroidRequest.submit(mApiHost, HttpApi.API_SERVICE_RECORD, reqId, reqParams, NetRecordItem.class, null, listener);
        request.setTag(reqId);
        mQueue.add(request);
        return true;
    }

    /**
     * 某一月的服务记录详情
     *
     * @param month "yyyy-MM"
     */
    public boolean getServiceRecDetail(String month, String reqId, NetroidUIListener listener) {
        // month is passed through as given. The reply is parsed as NetRecordDetail.
        HashMap<String, String> reqParams = new HashMap<String, String>();
        if (!prepareParam(reqParams, true))
            return false;
        reqParams.put("month", month);
        StringRequest request = NetroidRequest.submit(mApiHost, HttpApi.API_SERVICE_REC_DETAIL, reqId, reqParams, NetRecordDetail.class, null, listener);
        request.setTag(reqId);
        mQueue.add(request);
        return true;
    }

    /**
     * 服务报告页面内容
     *
     * @param type "1"督脉正阳 "2"私人医生
     */
    public boolean getHealthReportData(String reqId, String type, String orderKey, NetroidUIListener listener) {
        HashMap<String, String> reqParams = new HashMap<String, String>();
        if (!prepareParam(reqParams, true))
            return false;
        // Both type and order_key are optional. Empty values are left out of the request entirely
        // instead of being sent as "".
        if (!TextUtils.isEmpty(type)) {
            reqParams.put("type", type);
        }
        if (!TextUtils.isEmpty(orderKey)) {
            reqParams.put("order_key", orderKey);
        }
        StringRequest request = NetroidRequest.submit(mApiHost, HttpApi.API_GET_HEALTH_REPORT_URL, reqId, reqParams, RecordDetailPageInfo.class, null, listener);
        request.setTag(reqId);
        mQueue.add(request);
        return true;
    }

    /**
     * 预约订单列表
     */
    public boolean getSubscribeOrderData(String reqId, NetroidUIListener listener) {
        // Session call with no extra parameters. The reply is parsed as OrderListItenBean.
        HashMap<String, String> reqParams = new HashMap<String, String>();
        if (!prepareParam(reqParams, true))
            return false;

        StringRequest request = NetroidRequest.submit(mApiHost, HttpApi.API_SUBSCRIBE_ORDER, reqId, reqParams, OrderListItenBean.class, null, listener);
        request.setTag(reqId);
        mQueue.add(request);
        return true;
    }

    /**
     * 预约订单详情
     */
    public boolean getSubscribeOrderDetail(String reqId, String orderKey, NetroidUIListener listener) {
        // Unlike most methods, reqId comes first here. The order is looked up by "order_key".
        HashMap<String, String> reqParams = new HashMap<String, String>();
        if (!prepareParam(reqParams, true))
            return false;
        reqParams.put("order_key", orderKey);
        StringRequest request = NetroidRequest.submit(mApiHost, HttpApi.API_SUBSCRIBE_ORDER_DETAIL, reqId, reqParams, OrderListItenDetailBean.class, null, listener);
        request.setTag(reqId);
        mQueue.add(request);
        return true;
    }

    /**
     * 取消预约
     */
    public boolean getCancelSubscribeOrderDetail(String reqId, String orderKey, NetroidUIListener listener) {
        // Cancels by "order_key" on its own endpoint. Any reply body is accepted.
        HashMap<String, String> reqParams = new HashMap<String, String>();
        if (!prepareParam(reqParams, true))
            return false;
        reqParams.put("order_key", orderKey);
        StringRequest request = NetroidRequest.submit(mApiHost, HttpApi.API_CANCEL_SUBSCRIBE_ORDER, reqId, reqParams, Object.class, null, listener);
        request.setTag(reqId);
        mQueue.add(request);
        return true;
    }

    /**
     * 投诉建议
     */
    public boolean setFeedback(String content, String reqId, NetroidUIListener listener) {
        // The feedback text is sent as given under "content".
        HashMap<String, String> reqParams = new HashMap<String, String>();
        if (!prepareParam(reqParams, true))
            return false;
        reqParams.put("content", content);
        StringRequest request = NetroidRequest.submit(mApiHost, HttpApi.API_FEEDBACK, reqId, reqParams, Object.class, null, listener);
        request.setTag(reqId);
        mQueue.add(request);
        return true;
    }

    /**
     * 申请更换服务人员
     *
     * @param type 1私人医生 0健康代表
     */
    public boolean getChangeServerMan(int type, String reqId, NetroidUIListener listener) {
        // The int type is stringified by concatenation. Any reply body is accepted.
        HashMap<String, String> reqParams = new HashMap<String, String>();
        if (!prepareParam(reqParams, true))
            return false;
        reqParams.put("type", "" + type);
        StringRequest request = NetroidRequest.submit(mApiHost, HttpApi.API_CHANGE_SERVER_MAN, reqId, reqParams, Object.class, null, listener);
        request.setTag(reqId);
        mQueue.add(request);
        return true;
    }
}
