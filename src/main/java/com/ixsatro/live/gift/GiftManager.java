/*
 * Stores the gift catalog and the preset gift counts in local database tables, refreshes them from
 * the server, and plays the on-screen animation for a received gift. loadData fetches each table
 * only when it is empty, while loadNewData always fetches; both clear the in-memory Product cache
 * that getProduct fills by id. The fetch callbacks replace the whole table, warm the image caches
 * and, for counts, append an id -1 entry that GiftDialog treats as free entry.
 * displayGiftAnimation filters gifts, then adds rows of four animated images to a host layout
 * given through setGifImageContent, and each finished animation removes one image.
 */
package com.ixsatro.live.gift;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.KuPlays.common.utils.AndroidUtils;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.ixsatro.common.http.ResultCallback;
import com.ixsatro.common.http.rs.GiftNumDescResultList;
import com.ixsatro.common.http.rs.ProductResultList;
import com.ixsatro.common.model.GiftNumberDesc;
import com.ixsatro.common.model.Product;
import com.ixsatro.common.utils.ImageUtils;
import com.talmeria.ksl.R;
import com.ixsania.okhttp.OkHttpRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

public class GiftManager {
	public interface Callback {

		public void onStart(long totalLength);

		public void onProgress(long progress);

		public void onFinish();
	}

	public static final String GIFT = "#@gift_%d_%d_%d_@#";
	public static final String GIFT_PREFIX = "#@gift_";
	public static final String GIFT_SUFFIX = "_@#";
	public static final String FLOWER = "#@1#";
	public static final String UP = "#@2#";

	/**
	 * Currency codes stored on Product: XD and YB are the two paid kinds GiftDialog checks, and
	 * GIFT_FREE rows are left out of getGiftList and never animate.
	 */
	public static final int GIFT_XD = 1;
	public static final int GIFT_YB = 2;
	public static final int GIFT_FREE = 9;

	public static final String FLAG_GIFT = "gift";
	public static final boolean DEBUG = false;
	public Context mContext;
	private static final String TAG = GiftManager.class.getSimpleName();
	private static final long GIFT_REFERSH_TIME = 1000;
	private RelativeLayout mGifImageContent;
	/**
	 * Must be set through setRequest before loadData or loadNewData, which pass it to the static
	 * loaders.
	 */
	private OkHttpRequest mRequest;

	/**
	 * Products by id, filled by getProduct and emptied by each load call.
	 */
	private HashMap<Long,Product> map = new HashMap<>();

	/**
	 * Next view id for an animation row; it grows by 4 per row, so rows get 19990–19993, then
	 * 19994–19997.
	 */
	private int mNextGifId = 19990;

	/**
	 * Four animation resources; each image picks one at random.
	 */
	private int[] hot_anim_list = new int[] {
			R.anim.octopus1,
			R.anim.octopus2,
			R.anim.octopus3,
			R.anim.octopus4 };

	public GiftManager(Context context) {
		mContext = context;
	}

	public void clearAllFreeGifts(Context context) {
	}

	public void setRequest(OkHttpRequest request) {
		mRequest = request;
	}

	public OkHttpRequest getRequest() {
		return mRequest;
	}

	/**
	 * The id cache is cleared first so getProduct re-reads rows that a fetch replaces; counts are
	 * fetched when the stored list is null or empty.
	 */
	public void loadData() {
		map.clear();
		// 本地没有礼物数据时才下载
		if (Product.count(Product.class) == 0) {
			loadGiftData(mRequest);
		}
		List<GiftNumberDesc> descList = getGiftNumberList();
		if (descList == null || descList.isEmpty()) {
			loadGiftOption(mRequest);
		}
	}

	public void loadNewData() {
		map.clear();
		loadGiftData(mRequest);
		loadGiftOption(mRequest);
	}

	public List<Product> getGiftList() {
		// Leaves out free gifts and sorts by currency type, then by the ORDERINDEX that
		// loadGiftData takes from the server order.
		return Product.find(Product.class, "CURRENCYTYPE !=? order by CURRENCYTYPE ASC, ORDERINDEX ASC ", String.valueOf(GIFT_FREE));
	}

	/**
	 * Takes the single YB gift with the highest NEEDYB, cast to an integer so "10" outranks "9"
	 * instead of sorting as text. Returns true only when the given product matches that row in
	 * both price and id.
	 */
	public boolean isNeedNotify(Product product) {
		String query = "CURRENCYTYPE = " + GIFT_YB;
		List<Product> product_list = Product.find(Product.class, query, null, null, "CAST(NEEDYB AS INT)  DESC", "1");
		if (product_list == null || product_list.isEmpty()) {
			return false;
		}
		Product p = product_list.get(0);
		return !TextUtils.isEmpty(product.getNeed_yb()) && product.getNeed_yb().equals(p.getNeed_yb()) && product.getId() == p.getId();
	}


	public List<GiftNumberDesc> getGiftNumberList() {
		return GiftNumberDesc.listAll(GiftNumberDesc.class);
	}

	public void setGifImageContent(RelativeLayout content) {
		mGifImageContent = content;
	}

	/**
	 * Returns with no effect unless count and id are positive, the product is known, its currency
	 * is neither free nor XD, the count reaches start_play_gift_num, and a host is set; a YB gift
	 * with threshold 10 sent 9 times shows nothing.
	 */
	public void displayGiftAnimation(int giftId, int giftNumber) {
		if (giftNumber <= 0 || giftId <= 0) {
			return;
		}
		Product product = getProduct(giftId);
		if (product == null) {
			return;
		}
		int currencyType = product.getCurrency_type();
		if (currencyType == GIFT_FREE || currencyType == GIFT_XD) {
			return;
		}
		if (giftNumber < product.getStart_play_gift_num()) {
			return;
		}
		if (mGifImageContent == null) {
			return;
		}
		String gift_gif = product.getImage();
		ImageUtils.getImageLoader().loadImage(gift_gif, new ImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {

			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				// The host is checked again here because setGifImageContent may have changed it
				// while the image was loading.
				if (TextUtils.isEmpty(imageUri)) {
					return;
				}
				int dp60 = AndroidUtils.dip2px(mContext, 60);
				if (mGifImageContent == null) {
					return;
				}
				int childCount = mGifImageContent.getChildCount();
				// Caps the host at 12 children, three rows of four, counting every child including
				// any ListViews.
				if (childCount >= 12) {
					return;
				}
				// Each row takes the next four ids counted up from 19990, and RIGHT_OF uses them
				// to chain the images.
				int id = mNextGifId;
				mNextGifId += 4;
				// a row of four images, each placed right of the previous one
				for (int i = 0; i < 4; i++) {
					ImageView imageView = new ImageView(mContext);
					RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(dp60, dp60);
					imageView.setId(id + i);
					imageView.setImageBitmap(loadedImage);
					Animation animation = AnimationUtils.loadAnimation(mContext, hot_anim_list[new Random().nextInt(4)]);
					// Each image's animation end removes one image, so a row clears as its four
					// animations finish.
					animation.setAnimationListener(mAnimListener);
					imageView.startAnimation(animation);
					// The first image carries no rule; each later one is placed right of id + i -
					// 1.
					if (i > 0) {
						layoutParams.addRule(RelativeLayout.RIGHT_OF, id + i - 1);
					}
					imageView.setTag("GifImage");
					mGifImageContent.addView(imageView, layoutParams);
				}
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {

			}
		});
	}

	private Animation.AnimationListener mAnimListener = new Animation.AnimationListener() {

		@Override
		public void onAnimationStart(Animation animation) {
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			if (mGifImageContent != null) {
				mGifRemoveHandler.sendEmptyMessage(0);
			}
		}
	};

	/**
	 * Bound to the main looper so removals run on the UI thread. It removes by position rather
	 * than the view whose animation ended, so the earliest-added image goes first.
	 */
	private Handler mGifRemoveHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if (mGifImageContent != null && mGifImageContent.getChildCount() > 0) {
				// skip leading ListViews and remove the first animated image
				int index = 0;
				while (mGifImageContent.getChildAt(index) instanceof ListView) {
					index++;
				}
				mGifImageContent.removeViewAt(index);
			}
		};
	};

	public Product getProduct(long giftId) {
		Product product = null;
		// Only found rows are cached, so an id with no row is queried again on the next lookup.
		product = map.get(giftId);
		if (product == null) {
			// Found rows stay cached until the next loadData or loadNewData.
			product = Product.findById(Product.class, Long.valueOf(giftId));
			if (product != null) {
				map.put(giftId, product);
			}
		}
		return product;
	}


	public static void loadGiftOption(OkHttpRequest request) {
		request.getGiftNumberDesList(new ResultCallback<GiftNumDescResultList>() {
			@Override
			public void onCallback(GiftNumDescResultList result) {
				// Only a successful, non-empty response touches stored counts; the table is wiped
				// before the list's null and size check.
				if (result.isSuccess() && !result.isEmpty()) {
					ArrayList<GiftNumberDesc> descList = result.getResult_data();
					GiftNumberDesc.deleteAll(GiftNumberDesc.class);
					if (descList != null && descList.size() > 0) {
						// This appended entry has id -1 and no number set, and saveInTx stores it
						// with the server entries.
						GiftNumberDesc otherDesc = new GiftNumberDesc();
						otherDesc.setId(-1L);
						otherDesc.setText("其他数量");
						descList.add(otherDesc);
						GiftNumberDesc.saveInTx(descList);
					}
				}
			}
		});
	}

	public static void loadGiftData(OkHttpRequest request) {
		request.getProductList(0, null, new ResultCallback<ProductResultList>() {
			@Override
			public void onCallback(ProductResultList result) {
				// A success replaces the whole Product table, and an empty or null list leaves it
				// empty.
				if (result.isSuccess()) {
					ArrayList<Product> giftXdList = result.getResult_data().getResult();
					Product.deleteAll(Product.class);
					if (giftXdList != null && giftXdList.size() > 0) {
						for (int i = 0; i < giftXdList.size(); i++) {
							Product giftXd = giftXdList.get(i);
							// Records the server position 0, 1, 2… for getGiftList's second sort
							// key.
							giftXd.setOrder_index(i);
							String url = giftXd.getImage();
							// Each image is warmed in two caches: the universal image loader that
							// displayGiftAnimation uses, and Fresco through preLoadImg.
							ImageUtils.getImageLoader().loadImage(url, null);
							preLoadImg(url);
						}
						Product.saveInTx(giftXdList);
					}
				}
			}
		});
	}


	/**
	 * Skips empty URLs; FULL_FETCH lets the request go to the network, and the image is prefetched
	 * into both Fresco's bitmap and disk caches.
	 */
	public static void preLoadImg(String url) {
		if (!TextUtils.isEmpty(url)) {
			ImagePipeline imagePipeline = Fresco.getImagePipeline();
			ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url)).setLowestPermittedRequestLevel(ImageRequest.RequestLevel.FULL_FETCH).build();
			imagePipeline.prefetchToBitmapCache(imageRequest, null);
			imagePipeline.prefetchToDiskCache(imageRequest, null);
		}
	}

}
