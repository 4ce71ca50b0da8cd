/*
 * One tab of ordering on a customer's behalf, chosen by the "type" argument. Type 0 lists the
 * supplier's products from CategoryBiz with an add button per row; any other type hides the list
 * and shows a scan button that asks for a barcode scan through EventBus. Both paths end in
 * addProduct: it sends the new quantity to the cart through ShoppingBiz.changeCartProduct, updates
 * the local counts in CategoryBiz, and posts UpdateProductEvent and UpdateCartEvent. The fragment
 * is registered on EventBus from onCreateView to onDestroyView. UI work from listener callbacks
 * goes through mHandler on the main looper.
 */
package com.example.ecrbtb.mvp.supplier.genorder.adapter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.ecrbtb.R;
import com.example.ecrbtb.event.RequestScanBarCodeEvent;
import com.example.ecrbtb.event.ScanResultEvent;
import com.example.ecrbtb.event.UpdateCartEvent;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.category.bean.Product;
import com.example.ecrbtb.mvp.category.biz.CategoryBiz;
import com.example.ecrbtb.mvp.goods.bean.Cart;
import com.example.ecrbtb.mvp.goods.event.UpdateProductEvent;
import com.example.ecrbtb.mvp.shopping.biz.ShoppingBiz;
import com.example.ecrbtb.utils.MoneyUtil;
import com.example.ecrbtb.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;

/**
 * 代下单的一页：0 为供应商的商品列表，1 为扫码；两者都把商品加入客户的购物车
 */
public class GenProductFragment extends Fragment {
    private static final String KEY_TYPE = "type";

    /**
     * 0 for the product list, anything else for the scanner; set from the arguments in
     * onCreateView.
     */
    private int mType;
    private Context mContext;
    private ShoppingBiz mShoppingBiz;
    private CategoryBiz mCategoryBiz;
    /**
     * Stays null on the scan tab, which is why the UpdateProductEvent handler checks it.
     */
    private BaseQuickAdapter<Product, BaseViewHolder> mAdapter;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * The type goes into the arguments, which Android keeps when it recreates the fragment.
     */
    public static GenProductFragment newInstance(int type) {
        GenProductFragment fragment = new GenProductFragment();
        Bundle args = new Bundle();
        args.putInt(KEY_TYPE, type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mType = getArguments().getInt(KEY_TYPE);
        // The application context is kept, so toasts and biz lookups do not depend on the
        // activity.
        mContext = getActivity().getApplicationContext();
        mShoppingBiz = ShoppingBiz.getInstance(mContext);
        mCategoryBiz = CategoryBiz.getInstance(mContext);
        View view = inflater.inflate(R.layout.fragment_gen_product, container, false);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.rv_products);
        View btnScan = view.findViewById(R.id.btn_scan);
        if (mType == 0) {
            btnScan.setVisibility(View.GONE);
            mAdapter = new BaseQuickAdapter<Product, BaseViewHolder>(R.layout.item_gen_product, new ArrayList<Product>()) {
                @Override
                protected void convert(BaseViewHolder helper, final Product item) {
                    helper.setText(R.id.tv_name, item.ProductName);
                    helper.setText(R.id.tv_price, mShoppingBiz.getProductPrice(item));
                    // Shows the amount already in the cart, or nothing when it is zero.
                    helper.setText(R.id.tv_num, item.ProductNum > 0 ? "已加" + MoneyUtil.convertQuantityFormat(item.ProductNum) + item.Unit : "");
                    helper.setOnClickListener(R.id.btn_add, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            addProduct(item);
                        }
                    });
                }
            };
            recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
            recyclerView.setAdapter(mAdapter);
            mCategoryBiz.requestSupplierProducts(new MyResponseListener<List<Product>>() {
                @Override
                public void onResponse(final List<Product> data) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The new data is applied on the main looper.
                            mAdapter.setNewData(data);
                        }
                    });
                }

                @Override
                public void onError(String error) {
                    // showToast posts to the main looper itself.
                    showToast(error);
                }
            });
        } else {
            recyclerView.setVisibility(View.GONE);
            btnScan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The scan result comes back as a ScanResultEvent, handled below.
                    EventBus.getDefault().post(new RequestScanBarCodeEvent());
                }
            });
        }
        // Registered after the views exist, so events cannot reach a fragment whose list is not
        // set up.
        EventBus.getDefault().register(this);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the register in onCreateView; EventBus throws when an object registers twice,
        // so a recreated view would fail without this.
        EventBus.getDefault().unregister(this);
    }

    //加入购物车：已有时数量加 1，没有时为起订量，按基本单位计
    private void addProduct(final Product product) {
        // The quantity sent is the new total, not a step. Examples: ProductNum 3 gives 4;
        // ProductNum 0 with BuyLowerLimit 5 gives 5; with BuyLowerLimit 0 it gives 1.
        final double quantity = product.ProductNum > 0 ? product.ProductNum + 1 : Math.max(1, product.BuyLowerLimit);
        Cart cart = new Cart();
        cart.ProductId = product.ProductId;
        cart.GoodsId = product.GoodsId;
        cart.Quantity = quantity;
        // The base unit with rate 1, so AuxQty equals Quantity.
        cart.AuxUnit = product.Unit;
        cart.AuxQty = quantity;
        cart.AuxRate = 1;
        mShoppingBiz.changeCartProduct(cart, new MyResponseListener<Integer>() {
            @Override
            public void onResponse(Integer data) {
                // Local counts change only after the server has accepted the cart change.
                mCategoryBiz.updateGoodsNumById(product.SupplierId, product.ProductId, product.GoodsId, quantity);
                mCategoryBiz.updateProductNum(product.SupplierId, product.ProductId);
                showToast("已加入购物车：" + product.ProductName);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // This fragment is subscribed too, so its own row picks up the new
                        // quantity through onReceiveMessage.
                        EventBus.getDefault().post(new UpdateProductEvent(GenProductFragment.class.getName(), product.SupplierId, product.ProductId, quantity));
                        // Lets the cart's listeners reload.
                        EventBus.getDefault().post(new UpdateCartEvent());
                    }
                });
            }

            @Override
            public void onError(String error) {
                showToast(error);
            }
        });
    }

    private void showToast(final String message) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                ToastUtils.showNormalToast(mContext, message);
            }
        });
    }

    @Subscribe
    public void onReceiveMessage(UpdateProductEvent event) {
        if (mAdapter == null) {
            return;
        }
        List<Product> products = mAdapter.getData();
        // Every matching row is updated; the loop does not stop at the first match.
        for (int i = 0; i < products.size(); i++) {
            Product product = products.get(i);
            if (product.SupplierId == event.supplierId && product.ProductId == event.productId) {
                product.ProductNum = event.quantity;
                mAdapter.notifyItemChanged(i);
            }
        }
    }

    //扫码页：按条码找到商品并加入购物车
    @Subscribe
    public void onReceiveMessage(ScanResultEvent event) {
        // The list tab is registered too, so without this check one scan result would be handled
        // twice.
        if (mType == 0) {
            return;
        }
        mCategoryBiz.requestProductByBarCode(event.result, new MyResponseListener<Product>() {
            @Override
            public void onResponse(Product data) {
                // The found product goes through the same path as the add button, starting from
                // its own ProductNum.
                addProduct(data);
            }

            @Override
            public void onError(String error) {
                showToast(error);
            }
        });
    }
}
