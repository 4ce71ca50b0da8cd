/*
 * Binds a shopping cart list in which each seller header row is followed by the rows of its
 * products, all held in the one mData list. A full bind goes through convert, which sets the
 * image, name, dividers and click handlers and then calls convertItem. A bind that carries a
 * payload, such as "Checked" or "CartCount", runs only convertItem, which redraws check state,
 * price, the quantity counter, gifts and discounts. Prices, rules, gifts, discounts and coupons
 * come from the IShopListener, and selection and quantity changes are reported back to it. A
 * product is treated as buyable when it is shelved, has purchase power, and has enough stock or
 * allows zero-stock buying; each selection helper skips products that fail its version of this
 * test.
 */
package com.example.ecrbtb.mvp.shopping.adapter;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.R;
import com.example.ecrbtb.listener.IChangeCoutCallback;
import com.example.ecrbtb.mvp.category.bean.Product;
import com.example.ecrbtb.mvp.login.bean.WebSite;
import com.example.ecrbtb.mvp.shopping.bean.Coupon;
import com.example.ecrbtb.mvp.shopping.bean.Discount;
import com.example.ecrbtb.mvp.shopping.bean.Gift;
import com.example.ecrbtb.mvp.shopping.bean.Seller;
import com.example.ecrbtb.utils.CommonUtils;
import com.example.ecrbtb.utils.MoneyUtil;
import com.example.ecrbtb.utils.StringUtils;
import com.example.ecrbtb.widget.CounterView;
import com.example.ecrbtb.widget.SquareDraweeView;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ShoppingAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {

	/**
	 * View-type keys registered in the constructor; each entity's getItemType must return one of
	 * them, because convert and convertItem cast to Seller or Product from the type alone.
	 */
	public static final int TYPE_SHOPPING_SELLER = 0;
	public static final int TYPE_SHOPPING_CONTENT = 1;
	/**
	 * Stays null until setOnShopListener is called; the click handlers and the price lookups check
	 * it before use.
	 */
	private IShopListener mListener;

	/**
	 * Maps each item type to its row layout, so header and product rows inflate different views.
	 */
	public ShoppingAdapter(List<MultiItemEntity> data) {
		super(data);
		addItemType(TYPE_SHOPPING_SELLER, R.layout.item_shopping_seller);
		addItemType(TYPE_SHOPPING_CONTENT, R.layout.item_shopping_content);
	}

	public void setOnShopListener(IShopListener listener) {
		this.mListener = listener;
	}

	/**
	 * Redraws the state that changes after the row's first bind. convert runs it at the end of a
	 * full bind, and onBindViewHolder runs it alone for payload binds. It clears the gift and
	 * discount containers before filling them, so repeated binds of a recycled row do not stack
	 * views.
	 */
	private void convertItem(BaseViewHolder helper, MultiItemEntity item) {
		switch (helper.getItemViewType()) {
		case TYPE_SHOPPING_CONTENT: {
			final Product product = (Product) item;
			if (product.IsChecked) {
				((CheckBox) helper.getView(R.id.cb_check)).setChecked(true);
			} else {
				((CheckBox) helper.getView(R.id.cb_check)).setChecked(false);
			}
			// The strings are cached on the product, so with no listener the row shows whatever
			// strings the product already holds.
			if (mListener != null) {
				product.priceStr = mListener.getProductPrice(product);
				product.priceRuleStr = mListener.getProductPriceRules(product);
			}
			helper.setText(R.id.tv_price, product.priceStr);
			// The price-rules row is hidden when the rule string is null or empty.
			helper.setVisible(R.id.pr_layout, !TextUtils.isEmpty(product.priceRuleStr));
			helper.setText(R.id.tv_PriceRules, product.priceRuleStr);
			CounterView counterView = helper.getView(R.id.cart_num);
			// Upper bound: a positive BuyUpperLimit is capped by positive stock, e.g. limit 10 and
			// Stock 6 gives 6, while limit 10 and Stock 0 gives 10. With no limit, zero-stock
			// buying on a non-special item gives Integer.MAX_VALUE; otherwise the bound is Stock.
			double minBatch = product.BuyLowerLimit;
			double maxBatch;
			if (product.BuyUpperLimit > 0d) { // 限购
				if (product.Stock > 0d && product.BuyUpperLimit > product.Stock) {
					maxBatch = product.Stock;
				} else {
					maxBatch = product.BuyUpperLimit;
				}
			} else {
				if (product.ZeroStockBuy == 1 && product.DiscountType != 2) {
					maxBatch = Integer.MAX_VALUE;
				} else {
					maxBatch = product.Stock;
				}
			}
			counterView.setMinValue(minBatch);
			counterView.setBatchNumber(minBatch);
			counterView.setUnit(product.AuxUnit);
			counterView.setBaseUnit(product.Unit);
			counterView.setMaxValue(maxBatch);
			// The step size is AuxRate when an auxiliary unit rate is set, otherwise Radix.
			counterView.setRadixValue(product.AuxRate > 0d ? product.AuxRate : product.Radix);
			counterView.setAuxiliaryUnits(product.AuxiliaryUnits);
			// Writes the counter's choice back onto the product. The pack count goes to AuxQty,
			// the per-pack number to Radix and AuxRate, and ProductNum is their product. For
			// example, 3 packs of 12 gives ProductNum 36.
			counterView.setCallback(new IChangeCoutCallback() {
				@Override
				public void changeCount(String unitName, double pack, double number) {
					product.Radix = number;
					product.AuxUnit = unitName;
					product.AuxQty = pack;
					product.AuxRate = number;
					product.ProductNum = pack * number;
					if (mListener != null) {
						mListener.changeProductNum(product);
					}
				}

				// Prices a clone whose ProductNum is the pack count, so asking for a unit price
				// never changes the bound product; the radix argument is not used.
				public String getUnitPrice(double pack, double radix) {
					return mListener.getProductPrice(cloneProduct(product,pack));
				};

				// The counter is allowed to change the quantity at any time.
				public boolean checkCanChange() {
					return true;
				};
			});
			// Buyable here means shelved, purchase power, and either positive stock that meets
			// MinQuantity or any nonzero ZeroStockBuy.
			if (product.Shelved == 1 && product.PurchasePower && ((product.Stock > 0d && product.Stock >= product.MinQuantity) || product.ZeroStockBuy != 0)) {
				counterView.setVisibility(View.VISIBLE);
				// The counter works in packs when an auxiliary rate is set, otherwise in base
				// units. setVilidateValue returns the value it accepted; if that differs, for
				// example because it was clamped to the bounds, the product quantity is rewritten
				// so that ProductNum equals Radix times the accepted value.
				double count = product.AuxRate > 0d ? product.AuxQty : product.ProductNum;
				double accordCount = counterView.setVilidateValue(count);
				if (accordCount != count) {
					product.AuxQty = accordCount;
					product.ProductNum = product.Radix * accordCount;
				}
				helper.setVisible(R.id.cb_check, true);
				helper.setVisible(R.id.tv_invalid, false);
				helper.setVisible(R.id.ic_invalid, false);
				helper.setTextColor(R.id.tv_name, mContext.getResources().getColor(R.color.text_black));
				helper.setTextColor(R.id.tv_price, mContext.getResources().getColor(R.color.text_red));
				helper.setVisible(R.id.tv_auxUnit, true);
			} else {
				// A non-buyable row hides its counter and checkbox, turns its text gray and shows
				// one reason. The checks run in order: off the shelf first, then no purchase
				// power, else out of stock.
				counterView.setVisibility(View.GONE);
				counterView.setCountValue(1d);
				helper.setVisible(R.id.cb_check, false);
				helper.setVisible(R.id.tv_invalid, true);
				helper.setVisible(R.id.ic_invalid, true);
				helper.setTextColor(R.id.tv_name, mContext.getResources().getColor(R.color.text_gray));
				helper.setTextColor(R.id.tv_price, mContext.getResources().getColor(R.color.text_gray));
				if (product.Shelved != 1) {
					helper.setText(R.id.tv_invalid, "已下架");
				} else {
					if (!product.PurchasePower) {
						helper.setText(R.id.tv_invalid, "无权限");
					} else {
						helper.setText(R.id.tv_invalid, "无货");
					}
				}
				helper.setVisible(R.id.tv_auxUnit, false);
			}
			// Shows the unit, followed by "[formatted ProductNum + Unit]" when AuxRate is above 1.
			// The whole label is set to 14sp, then the bracketed part, starting right after
			// AuxUnit, is overridden to 12sp.
			SpannableString auxUnitSpan = new SpannableString(product.AuxUnit + (product.AuxRate > 1d ? ("[" + MoneyUtil.convertQuantityFormat(product.ProductNum) + product.Unit + "]") : ""));
			auxUnitSpan.setSpan(new AbsoluteSizeSpan(14, true), 0, auxUnitSpan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			if (product.AuxRate > 1d) {
				auxUnitSpan.setSpan(new AbsoluteSizeSpan(12, true), product.AuxUnit.length(), auxUnitSpan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			helper.setText(R.id.tv_auxUnit, auxUnitSpan);
			// The gift container is hidden when the list is null or empty and is rebuilt on every
			// bind.
			List<Gift> gifts = mListener.getProductGifts(product);
			helper.setVisible(R.id.gift_layout, gifts != null && !gifts.isEmpty());
			LinearLayout giftLayout = helper.getView(R.id.gift_layout);
			giftLayout.removeAllViews();
			if (gifts != null && !gifts.isEmpty()) {
				for (Gift gift : gifts) {
					// The "[赠品]" prefix is four characters, so span indices 0–4 cover it. A
					// buyable row gets a red prefix and black text; otherwise the whole line is
					// gray.
					String mPromotContent = String.format("[赠品]%1$s", gift.Name + " X" + gift.Quantity);
					SpannableString spannableString = new SpannableString(mPromotContent);
					spannableString.setSpan(new AbsoluteSizeSpan(12, true), 0, mPromotContent.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					if (product.Shelved == 1 && product.PurchasePower && ((product.Stock > 0d && product.Stock >= product.MinQuantity) || product.ZeroStockBuy != 0)) {
						spannableString.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.text_black)), 4, mPromotContent.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						spannableString.setSpan(new ForegroundColorSpan(Color.rgb(252, 58, 91)), 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					} else {
						spannableString.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.text_gray)), 0, mPromotContent.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
					TextView tempView = new TextView(mContext);
					tempView.setText(spannableString);
					LinearLayout.LayoutParams giftlp = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					// The margins are raw pixels, not dp.
					giftlp.setMargins(0, 10, 0, 10);
					giftLayout.addView(tempView, giftlp);
				}
			}
			// The discount list is stored on the product, and the section shows only when the list
			// is non-empty and the product is not DiscountType 2. Each discount adds a 1px
			// divider, then one line per string from calculateDiscount; a null result leaves only
			// the divider.
			product.discountList = mListener.getProductDiscounts(product);
			LinearLayout discountLayout = helper.getView(R.id.discount_layout);
			discountLayout.removeAllViews();
			if (product.DiscountType != 2 && product.discountList != null && !product.discountList.isEmpty()) {
				helper.setVisible(R.id.discount_layout, true);
				for (Discount discount : product.discountList) {
					View dividView = new View(mContext);
					dividView.setBackgroundColor(mContext.getResources().getColor(R.color.divide_gray_color));
					LinearLayout.LayoutParams dividParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
					dividParams.setMargins(0, 0, 0, 10);
					discountLayout.addView(dividView, dividParams);
					List<String> promotStrList = mListener.calculateDiscount(product, discount);
					if (promotStrList == null) {
						continue;
					}
					for (String prom : promotStrList) {
						// Each line is set to 14sp gray, with the leading bullet in red.
						String mPromotContent = "▪" + prom;
						SpannableString spannableString = new SpannableString(mPromotContent);
						spannableString.setSpan(new AbsoluteSizeSpan(14, true), 0, mPromotContent.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")), 0, mPromotContent.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#ff4242")), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						// Finds positive numbers: ones starting with 1–9 (optionally decimal), or
						// "0." followed by digits ending in a nonzero digit; a bare "0" is not
						// matched. Each match is colored red. indexOf searches from the end of the
						// previous match, so repeated digits land on the right spot. For
						// "▪满100减10", "100" covers 2–5, then "10" is found from 5 at 6–8.
						Pattern p = Pattern.compile("([1-9]\\d*\\.?\\d*)|(0\\.\\d*[1-9])");
						Matcher m = p.matcher(mPromotContent);
						int fromIndex = 0;
						while (m.find()) {
							String tempStr = m.group();
							int subIndex = mPromotContent.indexOf(tempStr, fromIndex);
							fromIndex = subIndex + tempStr.length();
							spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#ff4242")), subIndex, fromIndex,
								Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						}
						TextView tempView = new TextView(mContext);
						tempView.setText(spannableString);
						LinearLayout.LayoutParams giftlp = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
						giftlp.setMargins(0, 10, 0, 10);
						discountLayout.addView(tempView, giftlp);
					}
				}
			} else {
				helper.setVisible(R.id.discount_layout, false);
			}
			break;
		}
		// The coupon label shows only when the listener returns coupons. Its click handler uses
		// the list captured at this bind, not a fresh lookup.
		case TYPE_SHOPPING_SELLER: {
			final Seller seller = (Seller) item;
			if (seller.IsChecked) {
				((CheckBox) helper.getView(R.id.seller_check)).setChecked(true);
			} else {
				((CheckBox) helper.getView(R.id.seller_check)).setChecked(false);
			}
			final List<Coupon> sellerCoupons = mListener.getSellerCoupons(seller);
			if (sellerCoupons != null && !sellerCoupons.isEmpty()) {
				helper.setVisible(R.id.tv_coupon, true);
			} else {
				helper.setVisible(R.id.tv_coupon, false);
			}
			helper.setOnClickListener(R.id.tv_coupon, new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mListener != null && sellerCoupons != null && !sellerCoupons.isEmpty()) {
						mListener.receiveCoupons(seller);
					}
				}
			});
			break;
		}
		}
	}

	/**
	 * Full bind for static content and handlers, then convertItem for the parts that a payload
	 * bind also refreshes.
	 */
	@Override
	protected void convert(final BaseViewHolder helper, MultiItemEntity item) {
		switch (helper.getItemViewType()) {
		case TYPE_SHOPPING_CONTENT:
			final Product product = (Product) item;
			int position = helper.getAdapterPosition();
			SquareDraweeView draweeView = helper.getView(R.id.simple_view);
			CommonUtils.setDraweeViewImage(draweeView, product.DefaultPic, CommonUtils.dip2px(mContext, 70), CommonUtils.dip2px(mContext, 70));
			// "[特价]" is four characters, which is why the red span for DiscountType 2 runs from 0
			// to 4.
			String productName = (product.DiscountType == 2 ? "[特价]" : "")
				+ (!StringUtils.isEmpty(product.ProductName) ? product.ProductName : "");
			SpannableString productNameStr = new SpannableString(productName);
			productNameStr.setSpan(
				new ForegroundColorSpan(mContext.getResources().getColor(R.color.text_black)), 0,
				productName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			if (product.DiscountType == 2) {
				productNameStr.setSpan(
					new ForegroundColorSpan(mContext.getResources().getColor(R.color.text_red)), 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			helper.setText(R.id.tv_name, productNameStr);
			// Placeholder spec values "无", "-" and "null" display as empty text.
			helper.setText(R.id.tv_spec, (!StringUtils.isEmpty(product.SpecValue) && !product.SpecValue.equals("无") && !product.SpecValue.equals("-") && !product.SpecValue.equals("null")) ? product.SpecValue
				: "");
			// Hides the divider under the last product of a group, meaning the last row overall or
			// a row followed by a seller header.
			if (position == getItemCount() - 1 || (position < getItemCount() - 1 && mData.get(position + 1).getItemType() == TYPE_SHOPPING_SELLER)) {
				helper.setVisible(R.id.item_divide, false);
			} else {
				helper.setVisible(R.id.item_divide, true);
			}
			helper.setOnClickListener(R.id.iv_delete, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mListener != null) {
						mListener.deleteShoppingCart(product);
					}
				}
			});
			helper.setOnClickListener(R.id.cb_check, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Clicks on non-buyable products are ignored: off the shelf, no purchase
					// power, or short stock without ZeroStockBuy 1. Otherwise the check state
					// toggles and is reported.
					if (product.Shelved == 0 || !product.PurchasePower || ((product.Stock <= 0d || product.Stock < product.MinQuantity) && product.ZeroStockBuy != 1)) {
						return;
					}
					product.IsChecked = !product.IsChecked;
					if (mListener != null) {
						mListener.checkSelected(product, product.IsChecked);
					}
				}
			});
			helper.setOnClickListener(R.id.simple_view, new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mListener != null) {
						mListener.startDetailActivity(product);
					}
				}
			});
			helper.setOnClickListener(R.id.tv_name, new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mListener != null) {
						mListener.startDetailActivity(product);
					}
				}
			});
			break;
		case TYPE_SHOPPING_SELLER:
			final Seller seller = (Seller) item;
			// The first row gets no divider above its seller header.
			if (helper.getAdapterPosition() == 0) {
				helper.setVisible(R.id.seller_divide, false);
			} else {
				helper.setVisible(R.id.seller_divide, true);
			}
			// Self-operated sellers (SettleType 1) are labelled with the site name when one is
			// available, else the seller name, plus the " - 自营" suffix.
			if (seller.SettleType == 1) {
				WebSite webSite = MyApplication.getInstance().getWebSite();
				helper.setText(
					R.id.seller_check,
					(webSite != null && !TextUtils.isEmpty(webSite.SiteName) ? webSite.SiteName : seller.Name)
							+ " - 自营");
			} else {
				helper.setText(R.id.seller_check, seller.Name);
			}
			helper.setOnClickListener(R.id.seller_check, new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Toggles the header and copies its state to the buyable products in the next
					// sellerProductCount rows. This relies on the seller's products sitting right
					// after its header.
					seller.IsChecked = !seller.IsChecked;
					int sellerPosition = helper.getAdapterPosition();
					int sellerProductCount = getSellerProductCount(seller);
					for (int i = sellerPosition + 1; i <= sellerPosition + sellerProductCount; i++) {
						MultiItemEntity entity = mData.get(i);
						if (entity.getItemType() == TYPE_SHOPPING_CONTENT) {
							Product sellerProduct = (Product) entity;
							if (sellerProduct.Shelved == 0 || !sellerProduct.PurchasePower || ((sellerProduct.Stock <= 0d || sellerProduct.Stock < sellerProduct.MinQuantity) && sellerProduct.ZeroStockBuy != 1)) {
								continue;
							}
							sellerProduct.IsChecked = seller.IsChecked;
						}
					}
					if (mListener != null) {
						mListener.checkAllSelected(seller.IsChecked);
					}
					// The header and its products are rebound. The "Checked" payload routes the
					// rebind through the partial path, which calls only convertItem.
					notifyItemRangeChanged(sellerPosition, sellerProductCount + 1, "Checked");
				}
			});
			break;
		}
		convertItem(helper, item);
	}

	@Override
	public void onBindViewHolder(BaseViewHolder holder, int position, List<Object> payloads) {
		 // With no payload, the two-argument overload performs the full bind through convert. With
		 // any payload, only convertItem runs, guarded against a position beyond the data.
		 if (payloads == null || payloads.isEmpty()) {
	            onBindViewHolder(holder, position);
	        } else {
	        	if (mData != null && position<mData.size()) {
		            convertItem(holder, mData.get(position));
	        	}
	         }
	}

	/**
	 * Finds the row by logId, replaces the stored entity with the given one, and rebinds it with a
	 * payload, so only convertItem redraws it.
	 */
	public void updateCartProductChanged(Product product) {
		int position = getPositionByProduct(product);
		if (position > -1 && position < getItemCount()) {
			getData().set(position, product);
			notifyItemChanged(position, "CartCount");
		}
	}

	/**
	 * Removes the product row, then finds its seller header. If the seller has no products left,
	 * the header is removed; otherwise its check state is recomputed. Example: with two buyable
	 * products, one checked, deleting the unchecked one makes the rest all checked, so the header
	 * becomes checked.
	 */
	public void deleteCartProduct(Product product) {
		int position = getPositionByProduct(product);
		if (position >= 0 && position < getItemCount()) {
			remove(position);
		}
		int sellerPosition = getSellerPositionByProduct(product);
		if (sellerPosition > -1) {
			Seller seller = (Seller) getItem(sellerPosition);
			int sellerProductCount = getSellerProductCount(seller);
			if (sellerProductCount <= 0 || getItemViewType(sellerPosition) != TYPE_SHOPPING_SELLER) {
				remove(sellerPosition);
			} else {
				boolean needCheckedAll = isSellerCheckedAll(seller);
				if (seller.IsChecked != needCheckedAll) {
					seller.IsChecked = needCheckedAll;
					notifyItemChanged(sellerPosition, "Checked");
				}
			}
		}
	}
	
	/**
	 * Returns every product row, buyable or not, in list order.
	 */
	public List<Product> getAllCartProducts(){
		List<Product> products = new ArrayList<Product>();
		for (MultiItemEntity entity : mData) {
			if (entity.getItemType() == TYPE_SHOPPING_CONTENT) {
				Product product = (Product) entity;
				products.add(product);
			}
		}
		return products;
	}

	/**
	 * 获取当前供应商下的商品数量
	 */
	public int getSellerProductCount(Seller seller) {
		// Counts products whose SupplierId equals the seller Id, or, for a self-operated seller,
		// any product whose own seller is also self-operated. Non-buyable products are included.
		int num = 0;
		for (MultiItemEntity entity : mData) {
			if (entity.getItemType() == TYPE_SHOPPING_CONTENT) {
				Product product = (Product) entity;
				if (product.SupplierId == seller.Id || (product.seller != null && seller.SettleType == 1 && product.seller.SettleType == 1)) {
					num++;
				}
			}
		}
		return num;
	}

	/**
	 * Returns the first header that matches the product by the same rule as getSellerProductCount,
	 * or -1 when none matches.
	 */
	public int getSellerPositionByProduct(Product product) {
		for (int position = 0; position < getItemCount(); position++) {
			if (getItem(position).getItemType() != TYPE_SHOPPING_SELLER) {
				continue;
			}
			Seller seller = (Seller) getItem(position);
			if (seller.Id == product.SupplierId || (product.seller != null && seller.SettleType == 1 && product.seller.SettleType == 1)) {
				return position;
			}
		}
		return -1;
	}

	/**
	 * Products are matched by logId alone; returns -1 when no row matches.
	 */
	public int getPositionByProduct(Product product) {
		for (int position = 0; position < getItemCount(); position++) {
			if (getItem(position).getItemType() != TYPE_SHOPPING_CONTENT) {
				continue;
			}
			Product cartProduct = (Product) getItem(position);
			if (cartProduct.logId == product.logId) {
				return position;
			}
		}
		return -1;
	}

	/**
	 * Keeps the header in step after a single product toggles. Checking a product sets the header
	 * only when every buyable product of that seller is now checked; unchecking one clears a
	 * checked header. The header is rebound only when its state changed.
	 */
	public void checkSellerSelected(Product product) {
		int sellerPosition = getSellerPositionByProduct(product);
		if (sellerPosition > -1) {
			boolean isUpdate = false;
			Seller seller = (Seller) getItem(sellerPosition);
			if (product.IsChecked) {
				if (isSellerCheckedAll(seller)) {
					isUpdate = true;
					seller.IsChecked = true;
				}
			} else {
				if (seller.IsChecked) {
					isUpdate = true;
					seller.IsChecked = false;
				}
			}
			if (isUpdate) {
				notifyItemChanged(sellerPosition, "Checked");
			}
		}
	}

	/**
	 * Returns false as soon as one matching buyable product is unchecked, so a seller with no
	 * buyable products yields true.
	 */
	public boolean isSellerCheckedAll(Seller seller) {
		boolean needCheckedAll = true;
		for (MultiItemEntity entity : mData) {
			if (entity.getItemType() != TYPE_SHOPPING_CONTENT) {
				continue;
			}
			Product sellerProduct = (Product) entity;
			if ((sellerProduct.SupplierId == seller.Id || (sellerProduct.seller != null && seller.SettleType == 1 && sellerProduct.seller.SettleType == 1))
					&& sellerProduct.Shelved != 0 && sellerProduct.PurchasePower
					&& ((sellerProduct.Stock > 0d && sellerProduct.Stock >= sellerProduct.MinQuantity) || sellerProduct.ZeroStockBuy == 1)
					&& !sellerProduct.IsChecked) {
				needCheckedAll = false;
				break;
			}
		}
		return needCheckedAll;
	}

	/**
	 * 全选或全不选
	 */
	public void setAllSelected(boolean isSelected) {
		// Sets every header and every buyable product, then rebinds the whole list with the
		// "Checked" payload.
		for (MultiItemEntity entity : mData) {
			if (entity.getItemType() == TYPE_SHOPPING_SELLER) {
				Seller seller = (Seller) entity;
				seller.IsChecked = isSelected;
			} else if (entity.getItemType() == TYPE_SHOPPING_CONTENT) {
				Product product = (Product) entity;
				if (product.Shelved == 0 || !product.PurchasePower || ((product.Stock <= 0d || product.Stock < product.MinQuantity) && product.ZeroStockBuy != 1)) {
					continue;
				}
				product.IsChecked = isSelected;
			}
		}
		notifyItemRangeChanged(0, getItemCount(), "Checked");
	}

	/**
	 * Sums quantities, not rows. For example, two checked buyable products with ProductNum 3 and 5
	 * give 8.
	 */
	public double getSelectedNum() {
		double num = 0d;
		for (MultiItemEntity entity : mData) {
			if (entity.getItemType() == TYPE_SHOPPING_CONTENT) {
				Product product = (Product) entity;
				if (product.Shelved == 0 || !product.PurchasePower || ((product.Stock <= 0d || product.Stock < product.MinQuantity) && product.ZeroStockBuy != 1)) {
					continue;
				}
				if (product.IsChecked) {
					num += product.ProductNum;
				}
			}
		}
		return num;
	}

	/**
	 * Collects checked buyable products in list order; a new list is built on each call.
	 */
	public List<Product> getSelectedData() {
		List<Product> datas = new ArrayList<Product>();
		for (MultiItemEntity entity : mData) {
			if (entity.getItemType() == TYPE_SHOPPING_CONTENT) {
				Product product = (Product) entity;
				if (product.Shelved == 0 || !product.PurchasePower || ((product.Stock <= 0d || product.Stock < product.MinQuantity) && product.ZeroStockBuy != 1)) {
					continue;
				}
				if (product.IsChecked) {
					datas.add(product);
				}
			}
		}
		return datas;
	}
	
	/**
	 * Counts buyable product rows, checked or not.
	 */
	public int getCartNum() {
		int num = 0;
		for (MultiItemEntity entity : mData) {
			if (entity.getItemType() == TYPE_SHOPPING_CONTENT) {
				Product product = (Product) entity;
				if (product.Shelved == 0 || !product.PurchasePower || ((product.Stock <= 0d || product.Stock < product.MinQuantity) && product.ZeroStockBuy != 1)) {
					continue;
				}
				num++;
			}
		}
		return num;
	}
	/**
	 * Returns true when no buyable product is unchecked, including for an empty cart.
	 */
	public boolean isAllSelected() {
		boolean isAll = true;
		for (MultiItemEntity entity : mData) {
			if (entity.getItemType() != TYPE_SHOPPING_CONTENT) {
				continue;
			}
			Product product = (Product) entity;
			if (product.Shelved == 0 || !product.PurchasePower || ((product.Stock <= 0d || product.Stock < product.MinQuantity) && product.ZeroStockBuy != 1)) {
				continue;
			}
			if (!product.IsChecked) {
				isAll = false;
				break;
			}
		}
		return isAll;
	}

	/**
	 * Returns null for null input. Otherwise ProductNum is replaced on the clone, and PriceRule is
	 * assigned from the original after cloning, so the clone refers to the same PriceRule object.
	 */
	private Product cloneProduct(Product item, double productNum) {
		Product cloneProduct = null;
		if (item != null) {
			cloneProduct = (Product) item.clone();
			cloneProduct.ProductNum = productNum;
			cloneProduct.PriceRule = item.PriceRule;
		}
		return cloneProduct;
	}
}
