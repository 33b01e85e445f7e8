/*
 * Builds Retrofit service proxies for the app's network calls, all sharing one OkHttpClient that
 * is created once when the class loads. Each public factory method builds a fresh Retrofit
 * instance against one of four base URLs and returns a proxy for the requested interface: the
 * content host, the API host, or one of two WeChat OAuth paths. Every proxy returns RxJava
 * Observables. The Simple XML converter is needed only where an interface yields a parsed entity
 * type; the other interfaces hand back a raw ResponseBody for the caller to parse. Because the
 * shared client holds the cache, timeouts and logging, every service gets the same transport
 * behaviour.
 */
package cn.lanbedor.cztube.network;

import cn.lanbedor.cztube.CzApplication;
import cn.lanbedor.cztube.network.service.ActiveUiService;
import cn.lanbedor.cztube.network.service.CourseService;
import cn.lanbedor.cztube.network.service.CzGetCollectAppListService;
import cn.lanbedor.cztube.network.service.CzGetPayOrderInfoService;
import cn.lanbedor.cztube.network.service.CzGetPhoneNumService;
import cn.lanbedor.cztube.network.service.CzGetTVBuyListService;
import cn.lanbedor.cztube.network.service.CzGetTVVipService;
import cn.lanbedor.cztube.network.service.CzGetVipByAppIDService;
import cn.lanbedor.cztube.network.service.CzGetViptillService;
import cn.lanbedor.cztube.network.service.CzLoginService;
import cn.lanbedor.cztube.network.service.CzPostExCodeService;
import cn.lanbedor.cztube.network.service.CzSetPhoneNumService;
import cn.lanbedor.cztube.network.service.CzSignOrderInfoService;
import cn.lanbedor.cztube.network.service.CzUploadUserQueService;
import cn.lanbedor.cztube.network.service.CzVideoSrcService;
import cn.lanbedor.cztube.network.service.FlashService;
import cn.lanbedor.cztube.network.service.HomeUiService;
import cn.lanbedor.cztube.network.service.NetImageService;
import cn.lanbedor.cztube.network.service.PayConfigService;
import cn.lanbedor.cztube.network.service.PushMessageService;
import cn.lanbedor.cztube.network.service.VideoService;
import cn.lanbedor.cztube.network.service.WeChatLoginService;
import cn.lanbedor.cztube.network.service.WeChatUserInfoService;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.simplexml.SimpleXmlConverterFactory;

public class RetrofitHelper {

    /**
     * Base URL for the api4.aspx endpoints. The system property cztube.api_base_url overrides the
     * default only if it is set before this class loads, because the field is final and read once.
     * Retrofit rejects a base URL that does not end with '/', so an override must keep the
     * trailing slash.
     */
    public static final String API_BASE_URL = System.getProperty("cztube.api_base_url", "http://www.video-portal.example/");
    /**
     * Base URL for the and_xml content files. Unlike API_BASE_URL it is not final and is read on
     * every factory call. Reassigning it therefore affects only services created afterwards;
     * proxies already built keep the URL they were given.
     */
    public static String API_XML_URL = System.getProperty("cztube.api_xml_url", "http://media.video-portal.example/");
    /**
     * One client shared by every service, so all requests use one connection pool and one disk
     * cache; it is set by the static block below.
     */
    private static OkHttpClient mOkHttpClient;                      // 防止多次创建，节省资源


    static {
        // Runs when the class is first loaded, so mOkHttpClient is set before any factory reads
        // it. The application instance must already exist at that point, because the cache
        // directory is taken from it.
        initOkHttpClient();
    }

    /**
     * Each factory call creates a new Retrofit instance, so a caller that uses a service
     * repeatedly can keep the returned proxy. RxJavaCallAdapterFactory.create() sets no scheduler,
     * so a request runs on whichever thread subscribes to the Observable.
     */
    public static PayConfigService getPayConfig() {
        return new Retrofit.Builder()
                .client(mOkHttpClient)
                .baseUrl(API_XML_URL)
                .addConverterFactory(SimpleXmlConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build().create(PayConfigService.class);
    }

    /**
     * FlashService, NetImageService and PushMessageService return entity types, which Retrofit can
     * produce only through the Simple XML converter added here. Without it, calling the method
     * fails because no converter matches the return type.
     */
    public static FlashService getFlashService() {
        return new Retrofit.Builder()
                .client(mOkHttpClient)
                .baseUrl(API_XML_URL)
                .addConverterFactory(SimpleXmlConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build().create(FlashService.class);
    }

    /**
     * No converter is added because HomeUiService returns ResponseBody, which Retrofit passes back
     * unconverted; the JSON text is left for the caller to parse.
     */
    public static HomeUiService getHomeUiService() {
        return new Retrofit.Builder()
                .client(mOkHttpClient)
                .baseUrl(API_XML_URL)
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build().create(HomeUiService.class);
    }

    public static ActiveUiService getActiveUiService() {
        return new Retrofit.Builder()
                .client(mOkHttpClient)
                .baseUrl(API_XML_URL)
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build().create(ActiveUiService.class);
    }

    public static NetImageService getNetImagesService() {
        return new Retrofit.Builder()
                .client(mOkHttpClient)
                .baseUrl(API_XML_URL)
                .addConverterFactory(SimpleXmlConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build().create(NetImageService.class);
    }

    public static CourseService getCourseInfoService() {
        return new Retrofit.Builder()
                .client(mOkHttpClient)
                .baseUrl(API_XML_URL)
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build().create(CourseService.class);
    }

    public static PushMessageService getPushMessageService() {
        return new Retrofit.Builder()
                .client(mOkHttpClient)
                .baseUrl(API_XML_URL)
                .addConverterFactory(SimpleXmlConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build().create(PushMessageService.class);
    }

    public static VideoService getVideoInfoService() {
        return new Retrofit.Builder()
                .client(mOkHttpClient)
                .baseUrl(API_XML_URL)
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build().create(VideoService.class);
    }

    public static CzVideoSrcService getVideoSourceService() {
        return new Retrofit.Builder()
                .client(mOkHttpClient)
                .baseUrl(API_BASE_URL)
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build().create(CzVideoSrcService.class);
    }

    /**
     * The two WeChat services ignore both configurable hosts and use fixed OAuth base paths. The
     * token exchange lives under oauth2/ while userinfo sits one level up, so each needs its own
     * base URL.
     */
    public static WeChatLoginService getWeChatLoginService() {
        return new Retrofit.Builder()
                .client(mOkHttpClient)
                .baseUrl("https://api.weixin.qq.com/sns/oauth2/")
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build().create(WeChatLoginService.class);
    }

    public static WeChatUserInfoService getWeChatUserInfo() {
        return new Retrofit.Builder()
                .client(mOkHttpClient)
                .baseUrl("https://api.weixin.qq.com/sns/")
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build().create(WeChatUserInfoService.class);
    }

    public static CzLoginService getLanbedorLoginService() {
        return new Retrofit.Builder()
                .client(mOkHttpClient)
                .baseUrl(API_BASE_URL)
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build().create(CzLoginService.class);
    }

    public static CzGetPhoneNumService getPhoneNumService() {
        return new Retrofit.Builder()
                .client(mOkHttpClient)
                .baseUrl(API_BASE_URL)
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build().create(CzGetPhoneNumService.class);
    }

    public static CzSetPhoneNumService setPhoneNumService() {
        return new Retrofit.Builder()
                .client(mOkHttpClient)
                .baseUrl(API_BASE_URL)
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build().create(CzSetPhoneNumService.class);
    }

    public static CzUploadUserQueService uploadUserQueService() {
        return new Retrofit.Builder()
                .client(mOkHttpClient)
                .baseUrl(API_BASE_URL)
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build().create(CzUploadUserQueService.class);
    }

    public static CzGetVipByAppIDService getVipByAppIDService() {
        return new Retrofit.Builder()
                .client(mOkHttpClient)
                .baseUrl(API_BASE_URL)
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build().create(CzGetVipByAppIDService.class);
    }

    /**
     * The builder order differs from the other factories, but that has no effect: Retrofit.Builder
     * only combines the client, adapter and base URL in build().
     */
    public static CzGetViptillService getViptillService() {
        return new Retrofit.Builder()
                .client(mOkHttpClient)
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .baseUrl(API_BASE_URL)
                .build().create(CzGetViptillService.class);
    }

    public static CzGetTVVipService getTVVipService() {
        return new Retrofit.Builder()
                .client(mOkHttpClient)
                .baseUrl(API_BASE_URL)
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build().create(CzGetTVVipService.class);
    }

    public static CzGetTVBuyListService getTVBuyListService() {
        return new Retrofit.Builder()
                .client(mOkHttpClient)
                .baseUrl(API_BASE_URL)
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build().create(CzGetTVBuyListService.class);
    }

    public static CzGetPayOrderInfoService getPayOrderInfoService() {
        return new Retrofit.Builder()
                .client(mOkHttpClient)
                .baseUrl(API_BASE_URL)
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build().create(CzGetPayOrderInfoService.class);
    }

    public static CzSignOrderInfoService getSignService() {
        return new Retrofit.Builder()
                .client(mOkHttpClient)
                .baseUrl(API_BASE_URL)
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build().create(CzSignOrderInfoService.class);
    }

    public static CzGetCollectAppListService getExchangeAppListService() {
        return new Retrofit.Builder()
                .client(mOkHttpClient)
                .baseUrl(API_BASE_URL)
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build().create(CzGetCollectAppListService.class);
    }

    public static CzPostExCodeService postExCodeService() {
        return new Retrofit.Builder()
                .client(mOkHttpClient)
                .baseUrl(API_BASE_URL)
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build().create(CzPostExCodeService.class);
    }

    /**
     * 初始化OkHttpClient，设置缓存，设置超时时间，设置打印log
     */
    private static void initOkHttpClient() {
        //拦截器
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
        // BODY level logs the request and response lines, headers and full bodies of every call
        // made through the shared client.
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);

        // As written, this method is called only from the static block, which the JVM runs once.
        // The null checks therefore mean the client is built at most once.
        if (mOkHttpClient == null) {
            synchronized (RetrofitHelper.class) {
                if (mOkHttpClient == null) {
                    // Disk cache named HttpCache in the app cache directory, capped at 1024 * 1024
                    // * 100 = 104,857,600 bytes. OkHttp stores responses there according to their
                    // HTTP cache headers and evicts older entries once the cap is passed.
                    Cache cache = new Cache(new File(CzApplication.getInstance().getCacheDir(),
                            "HttpCache"), 1024 * 1024 * 100);
                    // Connecting may take up to 30 s, and reads and writes up to 20 s each.
                    // retryOnConnectionFailure lets OkHttp try again on another route after some
                    // connection failures, so a request can be sent more than once.
                    mOkHttpClient = new OkHttpClient.Builder()
                            .cache(cache)
                            .addInterceptor(loggingInterceptor)
                            .retryOnConnectionFailure(true)
                            .connectTimeout(30, TimeUnit.SECONDS)
                            .writeTimeout(20, TimeUnit.SECONDS)
                            .readTimeout(20, TimeUnit.SECONDS)
                            .build();
                }
            }
        }
    }
}
