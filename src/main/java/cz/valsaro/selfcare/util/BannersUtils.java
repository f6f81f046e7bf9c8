/*
 * Keeps per-session banner campaign data on disk and decides how a banner's link is opened.
 * getInstance hands out one cached BannerManager per SessionId. Each manager owns that session's
 * json file under the private banners_data directory, plus an image loader whose disk cache is the
 * session's images folder. The manager lazily parses the file into a JsonWrapper and picks an
 * image variant with resolveImageInfo. It also builds a BannerOpenInfo, which sorts the open URL
 * into market, app, web, in-app or other and turns it into an Intent. reload re-reads the file and
 * resets caches only when the data appears newer.
 */
package cz.valsaro.selfcare.util;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.Patterns;

import com.crashlytics.android.Crashlytics;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonIOException;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;

import cz.valsaro.core.api.selfcare.exponea.CampaignCacheEntry;
import cz.valsaro.core.api.selfcare.exponea.data.Campaign;
import cz.valsaro.core.api.selfcare.exponea.data.CampaignImageInfo;
import cz.valsaro.core.core.SessionId;
import cz.valsaro.core.util.GsonTypeAdapters;
import cz.valsaro.core.util.LogCategory;
import cz.valsaro.core.util.PackageUtil;
import cz.valsaro.core.util.StringUtils;
import cz.valsaro.selfcare.push.UrlSchemeService;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.threeten.bp.ZonedDateTime;

public class BannersUtils {
    public static final String BANNERS_FOLDER_NAME = "banners_data";
    public static final String BANNERS_IMAGE_SUB_FOLDER_NAME = "images";
    public static final String BANNERS_JSON_FILE_NAME = "json";
    /**
     * Maps each session to its manager and is guarded by its own monitor. Sharing follows
     * SessionId equality.
     */
    private static final Map<SessionId, BannersUtils.BannerManager> MANAGERS = new HashMap();

    public BannersUtils() {
    }

    /**
     * Returns the cached manager when one exists. Otherwise it builds one outside the lock, since
     * the constructor creates directories, and then stores it.
     */
    public static BannersUtils.BannerManager getInstance(Context context, SessionId sessionId) {
        synchronized (MANAGERS) {
            BannersUtils.BannerManager inst = (BannersUtils.BannerManager) MANAGERS.get(sessionId);
            if(inst != null) {
                return inst;
            }
        }

        BannersUtils.BannerManager inst1 = new BannersUtils.BannerManager(context, sessionId);
        synchronized (MANAGERS) {
            MANAGERS.put(sessionId, inst1);
            return inst1;
        }
    }

    /**
     * Returns the URL of the first Android image of the context's current campaign, or null when
     * there is no current campaign. An empty image list makes get(0) throw
     * IndexOutOfBoundsException.
     */
    public static String getJsonUrlFromBannerResponse(Context context, CampaignCacheEntry cacheEntry) {
        Campaign campaign = cacheEntry.getServiceData().getCurrentCampaign(context);
        return campaign != null ? ((CampaignImageInfo) campaign.getPlatforms().getAndroid().getImages().get(0)).getImageURL() : null;
    }

    /**
     * Makes three passes of decreasing strictness and returns the first entry that matches. A null
     * theme or language acts as a wildcard. Example: a request for PHONE/WIDE/DARK/"cs" against
     * [PHONE/WIDE/LIGHT/cs, PHONE/WIDE/DARK/en] fails pass one (theme, then language differ) and
     * returns the first entry in pass two. Returns null when no entry matches. Throws
     * IllegalArgumentException for a null list, or for a null or UNKNOWN device or size.
     */
    private static BannersUtils.BannerImageInfo resolveImageInfo(List<BannersUtils.BannerImageInfo> bannerImageInfoList, BannersUtils.DeviceType deviceType, BannersUtils.Size size, BannersUtils.Theme theme, String language) {
        if(bannerImageInfoList == null) {
            throw new IllegalArgumentException("bannerImageInfoList cannot be null");
        } else if(deviceType != null && deviceType != BannersUtils.DeviceType.UNKNOWN) {
            Iterator<BannersUtils.BannerImageInfo> iterator;
            BannersUtils.BannerImageInfo imageInfo;
            if(size != null && size != BannersUtils.Size.UNKNOWN) {
                // exact match first, then ignoring theme, then ignoring theme and language
                iterator = bannerImageInfoList.iterator();

                while(iterator.hasNext()) {
                    imageInfo = (BannersUtils.BannerImageInfo)iterator.next();
                    if(deviceType == imageInfo.getDeviceType() && size == imageInfo.getSize() && (theme == null || theme == imageInfo.getTheme()) && (language == null || language.equals(imageInfo.getLanguage()))) {
                        return imageInfo;
                    }
                }

                iterator = bannerImageInfoList.iterator();

                while(iterator.hasNext()) {
                    imageInfo = (BannersUtils.BannerImageInfo)iterator.next();
                    if(deviceType == imageInfo.getDeviceType() && size == imageInfo.getSize() && (language == null || language.equals(imageInfo.getLanguage()))) {
                        return imageInfo;
                    }
                }

                iterator = bannerImageInfoList.iterator();

                while(iterator.hasNext()) {
                    imageInfo = (BannersUtils.BannerImageInfo)iterator.next();
                    if(deviceType == imageInfo.getDeviceType() && size == imageInfo.getSize()) {
                        return imageInfo;
                    }
                }

                return null;
            } else {
                throw new IllegalArgumentException("bad size: " + size);
            }
        } else {
            throw new IllegalArgumentException("bad device type: " + deviceType);
        }
    }

    /**
     * Mode 0 is Context.MODE_PRIVATE. getDir normally creates the folder itself, and this check
     * turns a folder that still does not exist into a RuntimeException.
     */
    private static File getBaseBannersDir(Context context) {
        File baseBannersDir = context.getDir("banners_data", 0);
        if(!baseBannersDir.exists() && !baseBannersDir.mkdirs()) {
            throw new RuntimeException("Unable to create files directory");
        } else {
            return baseBannersDir;
        }
    }

    /**
     * The per-session folder is named by SessionId.toString() and created on demand. It holds the
     * json file and the images folder.
     */
    public static File getBannersDir(Context context, SessionId sessionId) {
        File f = new File(getBaseBannersDir(context), sessionId.toString());
        if(!f.exists() && !f.mkdirs()) {
            throw new RuntimeException("Unable to create files directory");
        } else {
            return f;
        }
    }

    /**
     * Resolves the same session folder as getBannersDir. It returns the "json" file inside without
     * creating or checking that file.
     */
    public static File getBannersJsonFile(Context context, SessionId sessionId) {
        File bannerJsonFolder = new File(getBaseBannersDir(context), sessionId.toString());
        if(!bannerJsonFolder.exists() && !bannerJsonFolder.mkdirs()) {
            throw new RuntimeException("Unable to create files directory");
        } else {
            return new File(bannerJsonFolder, "json");
        }
    }

    /**
     * The images subfolder serves as the disk cache of the session's image loader.
     */
    public static File getBannersImageDir(Context context, SessionId sessionId) {
        File f = new File(getBannersDir(context, sessionId), "images");
        if(!f.exists() && !f.mkdirs()) {
            throw new RuntimeException("Unable to create files directory");
        } else {
            return f;
        }
    }

    /**
     * Deletes only the direct children of the images folder. A file that cannot be deleted is
     * logged at debug level and skipped.
     */
    public static void clearBannerImages(Context context, SessionId sessionId) {
        File[] files = getBannersImageDir(context, sessionId).listFiles();
        int count = files.length;

        for(int i = 0; i < count; ++i) {
            File f = files[i];
            if(!f.delete()) {
                LogCategory category = LogCategory.log;
                LogCategory.logDebug("unable to delete image file %s", new Object[]{f});
            }
        }

    }

    /**
     * Gives each BannerManager its own ImageLoader instance and configuration, instead of the
     * library's shared getInstance() singleton.
     */
    public static class CustomImageLoader extends ImageLoader {
        public CustomImageLoader() {
        }

        public static BannersUtils.CustomImageLoader create() {
            return new BannersUtils.CustomImageLoader();
        }
    }

    public static class JsonWrapperDeserializer implements JsonDeserializer<BannersUtils.JsonWrapper> {
        /**
         * A generic type token, so Gson keeps BannerImageInfo as the element type when reading the
         * images array.
         */
        public static java.lang.reflect.Type BANNER_LIST_TYPE = (new TypeToken<List<BannersUtils.BannerImageInfo>>() {
        }).getType();

        public JsonWrapperDeserializer() {
        }

        /**
         * Campaign fields come from the root, and link, image and open-type fields from
         * platforms.android. An absent key deserializes to null, but a missing platforms or
         * android object throws NullPointerException. howToOpen is matched against OpenType's
         * serialized names, so "3" gives INTERNAL_PAID.
         */
        @Override
        public BannersUtils.JsonWrapper deserialize(JsonElement jsonElement, java.lang.reflect.Type type, JsonDeserializationContext jsonDeserializationContext) {
            BannersUtils.JsonWrapper wrapper = new BannersUtils.JsonWrapper();
            JsonObject root = jsonElement.getAsJsonObject();
            wrapper.campaignID = (Long)jsonDeserializationContext.deserialize(root.get("campaignID"), Long.class);
            wrapper.campaingnName = (String)jsonDeserializationContext.deserialize(root.get("campaingnName"), String.class);
            wrapper.lastUpdated = (ZonedDateTime)jsonDeserializationContext.deserialize(root.get("lastUpdated"), ZonedDateTime.class);
            JsonObject androidRoot = root.getAsJsonObject("platforms").getAsJsonObject("android");
            wrapper.openURL = (String)jsonDeserializationContext.deserialize(androidRoot.get("openURL"), String.class);
            wrapper.alternativeURL = (String)jsonDeserializationContext.deserialize(androidRoot.get("alternativeURL"), String.class);
            wrapper.bannerImageInfoList = (List)jsonDeserializationContext.deserialize(androidRoot.get("images"), BANNER_LIST_TYPE);
            wrapper.openType = (BannersUtils.OpenType)jsonDeserializationContext.deserialize(androidRoot.get("howToOpen"), BannersUtils.OpenType.class);
            return wrapper;
        }
    }

    /**
     * One image variant of a banner. Gson fills it by field name, and enum values come from the
     * serialized names on each enum.
     */
    public static class BannerImageInfo {
        private BannersUtils.DeviceType deviceType;
        private String imageURL;
        private String language;
        private BannersUtils.Scale scale;
        private BannersUtils.Size size;
        private BannersUtils.Theme theme;

        public BannerImageInfo() {
        }

        public BannersUtils.Theme getTheme() {
            return this.theme;
        }

        public BannersUtils.Size getSize() {
            return this.size;
        }

        public String getImageURL() {
            return this.imageURL;
        }

        public BannersUtils.Scale getScale() {
            return this.scale;
        }

        public BannersUtils.DeviceType getDeviceType() {
            return this.deviceType;
        }

        public String getLanguage() {
            return this.language;
        }
    }

    public static enum Scale {
        @SerializedName("normal")
        NORMAL,
        @SerializedName("high")
        HIGH,
        @GsonTypeAdapters.NullEnum
        UNKNOWN;

        private Scale() {
        }
    }

    /**
     * Odd codes are the paid variants and even codes the free ones. BannerOpenInfo.isPaid and
     * isInternalWeb test these values.
     */
    public static enum OpenType {
        @SerializedName("1")
        EXTERNAL_PAID,
        @SerializedName("2")
        EXTERNAL_FREE,
        @SerializedName("3")
        INTERNAL_PAID,
        @SerializedName("4")
        INTERNAL_FREE,
        @SerializedName("5")
        APP_PAID,
        @SerializedName("6")
        APP_FREE,
        @GsonTypeAdapters.NullEnum
        UNKNOWN;

        private OpenType() {
        }
    }

    /**
     * NORNAL is the value for JSON "normal". resolveImageInfo rejects UNKNOWN as a requested size.
     */
    public static enum Size {
        @SerializedName("normal")
        NORNAL,
        @SerializedName("wide")
        WIDE,
        @GsonTypeAdapters.NullEnum
        UNKNOWN;

        private Size() {
        }
    }

    public static enum DeviceType {
        @SerializedName("phone")
        PHONE,
        @SerializedName("tablet")
        TABLET,
        @GsonTypeAdapters.NullEnum
        UNKNOWN;

        private DeviceType() {
        }
    }

    public static enum Theme {
        @SerializedName("dark")
        DARK,
        @SerializedName("light")
        LIGHT,
        @GsonTypeAdapters.NullEnum
        UNKNOWN;

        private Theme() {
        }
    }

    /**
     * Classifies the URL once in the constructor, and the result drives createIntent. openType
     * plays no part in classification and only feeds isInternalWeb and isPaid.
     */
    public static class BannerOpenInfo {
        private Context context;
        private String originalUrl;
        private String packageName;
        private BannersUtils.OpenType openType;
        private BannersUtils.BannerOpenInfo.Type type;

        public BannerOpenInfo(Context context, String url, BannersUtils.OpenType openType) {
            this.context = context;
            this.originalUrl = url;
            this.openType = openType;
            this.resolveType();
        }

        public String getOriginalUrl() {
            return this.originalUrl;
        }

        public BannersUtils.BannerOpenInfo.Type getType() {
            if(this.type == null) {
                this.resolveType();
            }

            return this.type;
        }

        /**
         * MARKET opens the store page for packageName, and APP uses the package's launch intent,
         * which the package manager may return as null. WEB and OTHER use a plain ACTION_VIEW.
         * IN_APP targets UrlSchemeService explicitly with the URL as data. INVALID gives null.
         */
        public Intent createIntent() {
            if(this.type == null) {
                this.resolveType();
            }

            Intent intent;
            switch(this.type) {
                case MARKET:
                    intent = PackageUtil.createMarketIntent(this.context, this.packageName);
                    break;
                case APP:
                    intent = this.context.getPackageManager().getLaunchIntentForPackage(this.packageName);
                    break;
                case WEB:
                case OTHER:
                    intent = new Intent("android.intent.action.VIEW", Uri.parse(this.originalUrl));
                    break;
                case IN_APP:
                    Intent intent1 = new Intent();
                    intent1.setData(Uri.parse(this.originalUrl));
                    intent1.setComponent(new ComponentName(this.context, UrlSchemeService.class));
                    intent = intent1;
                    break;
                case INVALID:
                    intent = null;
                    break;
                default:
                    throw new IllegalStateException("unknown type: " + this.type);
            }

            return intent;
        }

        private void resolveType() {
            String url = this.originalUrl;

            try {
                if(StringUtils.isEmpty(url)) {
                    this.type = BannersUtils.BannerOpenInfo.Type.INVALID;
                    return;
                }

                new URI(url);
            } catch (URISyntaxException e) {
                this.type = BannersUtils.BannerOpenInfo.Type.INVALID;
                return;
            }

            Pattern pt = Pattern.compile("^market:\\/\\/details\\?id=([a-zA-Z_][a-zA-Z0-9_]*(\\.[a-zA-Z_][a-zA-Z0-9_]*)*)$");
            Matcher matcher = pt.matcher(url);
            if(matcher.find()) {
                String appPackage = matcher.group(1);
                if(matcher.find()) {
                    this.type = BannersUtils.BannerOpenInfo.Type.INVALID;
                } else {
                    this.packageName = appPackage;
                    if(PackageUtil.isPackageInstalled(this.context, this.packageName)) {
                        this.type = BannersUtils.BannerOpenInfo.Type.APP;
                    } else {
                        this.type = BannersUtils.BannerOpenInfo.Type.MARKET;
                    }
                }
            } else if(Patterns.WEB_URL.matcher(url).matches()) {
                this.type = BannersUtils.BannerOpenInfo.Type.WEB;
            } else {
                pt = Pattern.compile("^selfcare.example:\\/\\/.*$");
                matcher = pt.matcher(url);
                if(matcher.find()) {
                    this.type = BannersUtils.BannerOpenInfo.Type.IN_APP;
                } else {
                    this.type = BannersUtils.BannerOpenInfo.Type.OTHER;
                }
            }

        }

        /**
         * True only for WEB links whose openType is INTERNAL_FREE or INTERNAL_PAID (codes 4 or 3).
         * A null openType gives false.
         */
        public boolean isInternalWeb() {
            if(this.type == null) {
                this.resolveType();
            }

            return this.type == BannersUtils.BannerOpenInfo.Type.WEB && (this.openType == BannersUtils.OpenType.INTERNAL_FREE || this.openType == BannersUtils.OpenType.INTERNAL_PAID);
        }

        /**
         * Paid means codes 1, 3 or 5. A null or UNKNOWN openType counts as not paid.
         */
        public boolean isPaid() {
            return this.openType == BannersUtils.OpenType.APP_PAID || this.openType == BannersUtils.OpenType.INTERNAL_PAID || this.openType == BannersUtils.OpenType.EXTERNAL_PAID;
        }

        public static enum Type {
            MARKET,
            APP,
            WEB,
            OTHER,
            IN_APP,
            INVALID;

            private Type() {
            }
        }
    }

    /**
     * The parsed campaign. bannerImageInfoList is read directly by BannerManager.resolveImageInfo
     * instead of through a getter.
     */
    public static class JsonWrapper {
        private String alternativeURL;
        private List<BannersUtils.BannerImageInfo> bannerImageInfoList;
        private Long campaignID;
        private String campaingnName;
        private ZonedDateTime lastUpdated;
        private BannersUtils.OpenType openType;
        private String openURL;

        /**
         * Turns a missing file, Gson read or syntax errors, and any other throwable into
         * IOException. BannerManager catches it to mark the load as failed.
         */
        private static BannersUtils.JsonWrapper load(File jsonFile) throws IOException {
            if(jsonFile == null) {
                throw new IllegalArgumentException("file cannot be null");
            } else {
                try {
                    JsonReader reader = new JsonReader(new FileReader(jsonFile));
                    try {
                        return (BannersUtils.JsonWrapper)GsonTypeAdapters.gson.fromJson(reader, BannersUtils.JsonWrapper.class);
                    } catch (JsonIOException | JsonSyntaxException e) {
                        throw new IOException("json banner file is corrupted or bad format", e);
                    }
                } catch (FileNotFoundException e) {
                    throw new IOException(String.format("json banner file (%s) does not exist", new Object[]{jsonFile.getAbsolutePath()}), e);
                } catch (Throwable e) {
                    throw new IOException("unknown error during parsing banner file", e);
                }
            }
        }

        public ZonedDateTime getLastUpdated() {
            return this.lastUpdated;
        }

        public String getCampaingnName() {
            return this.campaingnName;
        }

        public String getOpenURL() {
            return this.openURL;
        }

        public BannersUtils.OpenType getOpenType() {
            return this.openType;
        }
    }

    /**
     * Per-session banner state. jsonWrapper caches the parsed file. loadFailed stops repeated
     * parse attempts on a bad file until reload or clear resets it.
     */
    public static class BannerManager {
        private Context context;
        private SessionId sessionId;
        private File jsonFile;
        private ImageLoader imageLoader;
        private BannersUtils.JsonWrapper jsonWrapper;
        private boolean loadFailed;

        /**
         * Resolving the json file and the images folder creates the session directories as a side
         * effect, so construction can throw RuntimeException on storage failure.
         */
        public BannerManager(Context context, SessionId sessionId) {
            if(context == null) {
                throw new IllegalArgumentException("context cannot be null");
            } else if(sessionId == null) {
                throw new IllegalArgumentException("sessionId cannot be null");
            } else {
                this.context = context;
                this.sessionId = sessionId;
                this.jsonFile = BannersUtils.getBannersJsonFile(context, sessionId);
                this.imageLoader = new BannersUtils.CustomImageLoader();
                ImageLoader loader = this.imageLoader;
                // image loader configuration with the banner image dir as disk cache
                loader.init(new ImageLoaderConfiguration.Builder(context)
                        .diskCache(new UnlimitedDiskCache(BannersUtils.getBannersImageDir(context, sessionId)))
                        .build());
            }
        }

        public boolean isDefaultBanner() {
            return this.jsonFile == null;
        }

        public File getJsonFile() {
            return this.jsonFile;
        }

        /**
         * Forces a re-read and returns true when a wrapper loaded and either timestamp is missing
         * or the new lastUpdated is strictly later. Example: before 10:00 and after 10:00 gives
         * false and keeps caches, while after 11:00 gives true. On true, clear(false) also nulls
         * jsonWrapper, so the data is parsed again on the next lazy access.
         */
        public boolean reload() {
            ZonedDateTime lastUpdateBefore = this.getLastUpdate();
            this.getJsonWrapper(true);
            ZonedDateTime lastUpdateAfter = this.getLastUpdate();
            boolean result = this.jsonWrapper != null && (lastUpdateBefore == null || lastUpdateAfter == null || lastUpdateAfter.isAfter(lastUpdateBefore));
            if(result) {
                this.clear(false);
            }

            return result;
        }

        /**
         * Empties both image caches and the parsed data. With clearFiles it also deletes stored
         * images and the json file, so later lazy loads find nothing until new data is written.
         */
        public void clear(boolean clearFiles) {
            this.loadFailed = false;
            this.imageLoader.clearDiskCache();
            this.imageLoader.clearMemoryCache();
            this.jsonWrapper = null;
            if(clearFiles) {
                BannersUtils.clearBannerImages(this.context, this.sessionId);
                this.removeJsonFile();
            }

        }

        public void removeJsonFile() {
            if(!this.jsonFile.delete()) {
                LogCategory category = LogCategory.log;
                LogCategory.logDebug("Cannot delete json file %s", new Object[]{this.jsonFile});
            }

        }

        private ZonedDateTime getLastUpdate() {
            return this.jsonWrapper == null?null:this.jsonWrapper.getLastUpdated();
        }

        /**
         * Uses only the already cached wrapper and never triggers a load. With nothing loaded, the
         * URL is null and the result's type is INVALID.
         */
        public BannersUtils.BannerOpenInfo getBannerOpenInfo() {
            return new BannersUtils.BannerOpenInfo(this.context, this.jsonWrapper == null?null:this.jsonWrapper.getOpenURL(), this.jsonWrapper != null?this.jsonWrapper.getOpenType():null);
        }

        public String getCampaingnName() {
            return this.jsonWrapper == null?null:this.jsonWrapper.getCampaingnName();
        }

        private BannersUtils.JsonWrapper getJsonWrapper() {
            return this.getJsonWrapper(false);
        }

        /**
         * Loads at most once per reset. It skips when an earlier attempt failed, when data is
         * cached, or when the file is absent. A failure is sent to Crashlytics and sets
         * loadFailed.
         */
        private BannersUtils.JsonWrapper getJsonWrapper(boolean forceReload) {
            if(forceReload) {
                this.jsonWrapper = null;
                this.loadFailed = false;
            }

            if(!this.loadFailed && this.jsonWrapper == null && this.jsonFile.exists()) {
                try {
                    this.jsonWrapper = BannersUtils.JsonWrapper.load(this.jsonFile);
                } catch (IOException e) {
                    Crashlytics.logException(e);
                    this.loadFailed = true;
                }
            }

            return this.jsonWrapper;
        }

        /**
         * Triggers the lazy load, then passes the field's list to the static resolver. A file
         * without images gives a null list, which makes that resolver throw
         * IllegalArgumentException.
         */
        public BannersUtils.BannerImageInfo resolveImageInfo(BannersUtils.DeviceType deviceType, BannersUtils.Size size, BannersUtils.Theme theme, String language) {
            return this.getJsonWrapper() == null?null:BannersUtils.resolveImageInfo(this.jsonWrapper.bannerImageInfoList, deviceType, size, theme, language);
        }

        public ImageLoader getImageLoader() {
            return this.imageLoader;
        }

        public boolean jsonFileExists() {
            return this.jsonFile.exists();
        }
    }
}
