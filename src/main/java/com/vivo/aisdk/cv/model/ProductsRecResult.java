/*
 * Merges product recommendations from ResultItem entries into one ResultItem whose typeId is
 * "3004". Callers feed vertical items through parseTbProducts, which keeps a single TbProducts
 * block and replaces it on each call, and through addOtherProduct, which appends OtherProducts
 * blocks to a list. Both accept only items whose result code passes CvHelper.isSpecialResultCode
 * and whose toJson is non-null. toJson emits {"typeId":..., "products":[...]}, with the tb block
 * first and then the other blocks in the order they were added, or an empty object when nothing
 * was collected. Product reads individual entries with key fallbacks and writes back only its
 * non-empty fields.
 */
package com.vivo.aisdk.cv.model;

import android.text.TextUtils;

import com.vivo.aisdk.cv.bean.ResultItem;
import com.vivo.aisdk.cv.helper.CvHelper;
import com.vivo.aisdk.support.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>Description: 品牌定制推荐商品类</p>
 */

public class ProductsRecResult extends ResultItem {

    private static final String TAG = "ProductsRecResult";

    private List<OtherProducts> otherProducts;

    private TbProducts tbProducts;

    /**
     * Shared by both nested block classes for reading and writing the block's position.
     */
    private static final String KEY_POSITION = "position";  //% store position of products

    /**
     * Read as the product array inside an OtherProducts input, and used as the array key of the
     * merged output.
     */
    private static final String KEY_PRODUCTS = "products";

    private static final String KEY_ITEMS = "items";

    private static final String KEY_SOURCE = "source";

    /**
     * Written as the "source" value of every TbProducts block on output.
     */
    private static final String TB_SOURCE = "tb"; // source tag of taobao products

    public ProductsRecResult() {
        super();
        // typeId is inherited from ResultItem; setting it here makes toJson carry it.
        this.typeId = "3004";
    }

    /**
     * Drops the block when its products array is missing or empty, or when no element has a
     * non-empty source. The list is created lazily, so otherProducts stays null until the first
     * valid block arrives.
     */
    public void addOtherProduct(ResultItem verticalItem) {
        if (verticalItem == null
                || !CvHelper.isSpecialResultCode(verticalItem.getResultCode())) {
            return;
        }
        JSONObject verticalResult = verticalItem.toJson();
        if (verticalResult == null) {
            return; // not valid!
        }
        OtherProducts otherProduct = new OtherProducts(verticalResult);
        // The null check must come before the length call, because getProducts returns null when
        // the input had no products array.
        if (OtherProducts.getProducts(otherProduct) == null
                || OtherProducts.getProducts(otherProduct).length() == 0
                || TextUtils.isEmpty(OtherProducts.getSource(otherProduct))) {
            // not valid
            LogUtils.w(TAG, "product is invalid !!");
            return;
        }

        if (otherProducts == null) {
           otherProducts = new ArrayList<>();
        }

        otherProducts.add(otherProduct);
    }

    /**
     * Overwrites any earlier tbProducts. Unlike addOtherProduct, there is no check on the block's
     * contents, so a block with no items still makes hasProducts true.
     */
    public void parseTbProducts(ResultItem verticalItem) {
        if (verticalItem == null
                || !CvHelper.isSpecialResultCode(verticalItem.getResultCode())) {
            return;
        }
        JSONObject verticalResult = verticalItem.toJson();
        if (verticalResult == null) {
            return; // not valid!
        }
        tbProducts = new TbProducts(verticalResult);
    }

    /**
     * True once a tb block has been parsed, even if its product list is null or empty.
     */
    public boolean hasProducts() {
        return (otherProducts != null && otherProducts.size() != 0)
                || tbProducts != null;
    }

    @Override
    public JSONObject toJson() {
        // When nothing was collected, the result is an empty object without typeId.
        if (!hasProducts()) {
            // empty products
            return new JSONObject();
        }
        JSONObject verticalJson = new JSONObject();
        try {
            verticalJson.put("typeId", typeId);
            JSONArray productsItems = new JSONArray();
            // The tb block goes first, so other blocks always follow it in the "products" array.
            if (tbProducts != null) {
                productsItems.put(TbProducts.toJsonOf(tbProducts));
            }

            if (otherProducts != null &&
                    otherProducts.size() != 0) {
                for (int i = 0; i < otherProducts.size(); i++) {
                    productsItems.put(OtherProducts.toJsonOf(otherProducts.get(i)));
                }
            }

            verticalJson.put(KEY_PRODUCTS, productsItems);
        } catch (JSONException e) {
            LogUtils.e(TAG, "json build error !!", e);
        }
        return verticalJson;
    }

    /**
     * One tb block read from a vertical's JSON: image key and URL, list position, and the parsed
     * products that have a title.
     */
    public static class TbProducts {

        private static final String KEY_IMAGE_URL = "imageUrl";

        private static final String KEY_IMAGE_KEY = "imageKey";

        private static final String KEY_ITEMS = "items";

        private String imageUrl; //% store image url

        private String imageKey;

        private int position; // %position of products list

        private List<Product> products;

        /**
         * optString turns missing keys into "" and optInt turns a missing position into 0. A
         * missing or empty "items" array leaves products null, which toJson writes as an empty
         * array.
         */
        private TbProducts(JSONObject tbProductJson) {
            imageKey = tbProductJson.optString(KEY_IMAGE_KEY);
            imageUrl = tbProductJson.optString(KEY_IMAGE_URL);
            position = tbProductJson.optInt(KEY_POSITION);
            JSONArray items = tbProductJson.optJSONArray(KEY_ITEMS);
            if (items == null || items.length() == 0) {
                // not valid
                return;
            }
            products = new ArrayList<>();
            for (int i = 0; i < items.length(); i++) {
                // optJSONObject returns null for a non-object element. The Product constructor
                // then leaves every field null, and the empty-title check below drops it.
                Product product = new Product(items.optJSONObject(i));
                // item without title not valid !!!
                if (TextUtils.isEmpty(Product.getTitle(product))) {
                    continue;
                }
                products.add(product);
            }
        }

        /**
         * Unlike Product, this always writes imageKey, imageUrl and position, even when they are
         * empty or 0, plus a possibly empty "items" array and the fixed source "tb".
         */
        private JSONObject toJson() {
            JSONObject tbProductsJson = new JSONObject();
            try {
                tbProductsJson.put(KEY_IMAGE_KEY, imageKey);
                tbProductsJson.put(KEY_IMAGE_URL, imageUrl);
                tbProductsJson.put(KEY_POSITION, position);
                JSONArray productsItems = new JSONArray();
                // The null check inside the loop condition turns a null product list into an empty
                // array without a separate branch.
                for (int i = 0; products != null && i < products.size(); i++) {
                    Product product = products.get(i);
                    if (product == null || Product.getTitle(product) == null) {
                        continue;
                    }
                    productsItems.put(Product.toJsonOf(product));
                }
                tbProductsJson.put(KEY_ITEMS, productsItems);
                tbProductsJson.put(KEY_SOURCE, TB_SOURCE);
            } catch (JSONException e) {
                LogUtils.e(TAG, "TBProduct toJson parse error " + e);
            }
            return tbProductsJson;
        }

        public static JSONObject toJsonOf(TbProducts tbProducts) {
            return tbProducts.toJson();
        }

    }

    /**
     * One block from another source. The products array is kept as the raw JSONArray rather than
     * parsed into Product, together with a position and a single source tag taken from the array's
     * elements.
     */
    public static class OtherProducts {

        private JSONArray products; // % store products data

        private int position;

        private String source;

        /**
         * The source is taken from the first object element whose "source" is non-empty. For
         * example, with [null, {"source":""}, {"source":"a"}] the source is "a". If no element has
         * one, source ends as "" or stays null, and addOtherProduct then rejects the block.
         */
        private OtherProducts(JSONObject otherProductsJson) {
            position = otherProductsJson.optInt(KEY_POSITION);
            products = otherProductsJson.optJSONArray(KEY_PRODUCTS);
            if (products == null || products.length() == 0) {
                // not valid
                return;
            }
            for (int i = 0; i < products.length(); i++) {
                JSONObject productItem = products.optJSONObject(i);
                if (productItem == null){
                    continue;
                }
                source = productItem.optString(KEY_SOURCE);
                if (!TextUtils.isEmpty(source)) {
                    break;
                }
            }
        }

        /**
         * The raw products array is written under "items", not "products", so every block in the
         * merged output lists its entries under the same key as TbProducts.
         */
        private JSONObject toJson() {
            JSONObject otherProductsJson = new JSONObject();
            try {
                otherProductsJson.put(KEY_POSITION, position);
                otherProductsJson.put(KEY_ITEMS, products);
                otherProductsJson.put(KEY_SOURCE, source);
            } catch (JSONException e) {
                LogUtils.e(TAG, "OtherProduct toJson parse error " + e);
            }
            return otherProductsJson;
        }

        public static String getSource(OtherProducts otherProducts) {
            return otherProducts.source;
        }

        public static JSONObject toJsonOf(OtherProducts otherProducts) {
            return otherProducts.toJson();
        }

        public static JSONArray getProducts(OtherProducts otherProducts) {
            return otherProducts.products;
        }
    }

    /**
     * One product entry. Fields are read with optString, so missing keys become "" rather than
     * null; a null input leaves every field null.
     */
    public static class Product {

        private static final String KEY_THUMBNAIL = "thumbnail";

        private static final String KEY_TITLE = "title";

        private static final String KEY_NAME = "name";

        private static final String KEY_PRICE = "price";

        private static final String KEY_TAG = "tag";

        private static final String KEY_SOLD = "sold";

        private static final String KEY_STORE_NAME = "storeName";

        private static final String KEY_ADDRESS = "address";

        private static final String KEY_ITEM_ID = "itemId";

        private static final String KEY_ORDER = "order";

        private static final String KEY_DETAIL_H5 = "detailToH5";

        private static final String KEY_DETAIL_APP = "detailToApp";

        private static final String KEY_PACKAGE_NAME = "packageName";

        private static final String KEY_PRODUCT_DTO = "productDto";

        private String thumbnail; // % thumbnail of product

        private String title; // % title of product

        private String price; // % price of product

        private String tag; // % tag of product

        private String sold; // % sold size of one product

        private String storeName; // % store name of product

        private String address; // store address

        private String itemId; // product item id

        private String order; // position of one item

        private String detailH5Url; // H5 link

        private String detailAppUrl; // app link

        private String packageName; // app package name

        private JSONObject productDto;

        private Product(JSONObject productJson) {
            if (productJson == null) {
                return;
            }
            thumbnail = productJson.optString(KEY_THUMBNAIL);
            order = productJson.optString(KEY_ORDER);
            detailH5Url = productJson.optString(KEY_DETAIL_H5);
            detailAppUrl = productJson.optString(KEY_DETAIL_APP);
            // Falls back to "url" when "detailToH5" is empty. For example, {"url":"u"} yields
            // detailH5Url "u", which toJson writes under "detailToH5".
            if (TextUtils.isEmpty(detailH5Url)) {
                detailH5Url = productJson.optString("url");
            }

            title = productJson.optString(KEY_TITLE);
            // Falls back to "name", so {"name":"Cup"} yields title "Cup", and toJson outputs it
            // under "title".
            if (TextUtils.isEmpty(title)) {
                title = productJson.optString(KEY_NAME);
            }
            price = productJson.optString(KEY_PRICE);
            tag = productJson.optString(KEY_TAG);
            storeName = productJson.optString(KEY_STORE_NAME);
            itemId = productJson.optString(KEY_ITEM_ID);
            sold = productJson.optString(KEY_SOLD);
            address = productJson.optString(KEY_ADDRESS);
            packageName = productJson.optString(KEY_PACKAGE_NAME);
            productDto = productJson.optJSONObject(KEY_PRODUCT_DTO);
        }

        /**
         * Writes only non-empty fields, so keys absent or empty in the input are absent in the
         * output. productDto is copied as a nested object when present.
         */
        private JSONObject toJson() {
            JSONObject productJson = new JSONObject();
            try {
                if (!TextUtils.isEmpty(thumbnail)) {
                    productJson.put(KEY_THUMBNAIL, thumbnail);
                }
                if (!TextUtils.isEmpty(itemId)) {
                    productJson.put(KEY_ITEM_ID, itemId);
                }
                if (!TextUtils.isEmpty(price)) {
                    productJson.put(KEY_PRICE, price);
                }
                if (!TextUtils.isEmpty(sold)) {
                    productJson.put(KEY_SOLD, sold);
                }
                if (!TextUtils.isEmpty(address)) {
                    productJson.put(KEY_ADDRESS, address);
                }
                if (!TextUtils.isEmpty(order)) {
                    productJson.put(KEY_ORDER, order);
                }
                if (!TextUtils.isEmpty(detailH5Url)) {
                    productJson.put(KEY_DETAIL_H5, detailH5Url);
                }
                if (!TextUtils.isEmpty(detailAppUrl)) {
                    productJson.put(KEY_DETAIL_APP, detailAppUrl);
                }
                if (!TextUtils.isEmpty(title)) {
                    productJson.put(KEY_TITLE, title);
                }
                if (!TextUtils.isEmpty(tag)) {
                    productJson.put(KEY_TAG, tag);
                }
                if (!TextUtils.isEmpty(storeName)) {
                    productJson.put(KEY_STORE_NAME, storeName);
                }
                if (!TextUtils.isEmpty(packageName)) {
                    productJson.put(KEY_PACKAGE_NAME, packageName);
                }
                if (productDto != null) {
                    productJson.put(KEY_PRODUCT_DTO, productDto);
                }
            } catch (JSONException e) {
                LogUtils.e("tag", "Product toJson parse error " + e);
            }

            return productJson;
        }

        public static String getTitle(Product product) {
            return product.title;
        }

        public static JSONObject toJsonOf(Product product) {
            return product.toJson();
        }

    }

}
