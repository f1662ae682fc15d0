/*
 * Subclass of ProductDetailsActivity that registers itself for view-change events, inflates the
 * product details layout, binds every view field from it and then calls afterViews. Each
 * setContentView overload passes the content to the superclass and then fires this activity's
 * notifier, which calls onViewChanged and binds the fields again. The static intent methods return
 * an IntentBuilder_ that picks which component launches the activity. The bean map keeps one
 * object per class for getBean and putBean.
 */
package com.galdevex.android.ajili;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ProductDetailsActivity_
    extends ProductDetailsActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Notifier owned by this activity. Every setContentView overload fires it, and the only
     * listener registered on it is this activity itself.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Holds one bean per class key. Putting a second bean under the same class replaces the first.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object> ();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in only around init_ and super.onCreate, so the registration in
        // init_ lands on this activity's notifier. Restoring the previous one afterwards keeps
        // later registrations elsewhere from being attached here.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The content is set after the notifier is restored. This call fires onViewChanged, so all
        // fields are bound and afterViews has run before onCreate returns.
        setContentView(R.layout.product_details_screen);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Used by onViewChanged for every lookup. It returns null for an id that is not in the
        // current content view.
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        // Registers with whichever notifier is current, which onCreate has just set to
        // onViewChangedNotifier_.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResId) {
        super.setContentView(layoutResId);
        // The notification comes after super so that lookups see the new view hierarchy.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static ProductDetailsActivity_.IntentBuilder_ intent(Context context) {
        return new ProductDetailsActivity_.IntentBuilder_(context);
    }

    public static ProductDetailsActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new ProductDetailsActivity_.IntentBuilder_(fragment);
    }

    public static ProductDetailsActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new ProductDetailsActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public<T extends Object> T getBean(Class<T> clazz) {
        // Unchecked cast of whatever was stored. Returns null when no bean was put for the class.
        return ((T) beans_.get(clazz));
    }

    @Override
    public<T extends Object> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The explicit casts throw ClassCastException if the layout holds a different view type
        // under these ids. The uncast fields take their declared type by inference.
        stockGridPanel = ((ViewGroup) hasViews.internalFindViewById(R.id.stockGridPanel));
        imageScrollLayout = ((ProductImagesScroll_) hasViews.internalFindViewById(R.id.imageScrollLayout));
        imagesPanel = hasViews.internalFindViewById(R.id.imagesPanel);
        productPromotionPanel = hasViews.internalFindViewById(R.id.productPromotionPanel);
        stockGridCard = hasViews.internalFindViewById(R.id.stockGridCard);
        productSalesNotePanel = hasViews.internalFindViewById(R.id.productSalesNotePanel);
        productName = ((TextView) hasViews.internalFindViewById(R.id.productName));
        productPresentation = ((TextView) hasViews.internalFindViewById(R.id.productPresentation));
        productCode = ((TextView) hasViews.internalFindViewById(R.id.productCode));
        productBarcode = ((TextView) hasViews.internalFindViewById(R.id.productBarcode));
        productPrice1 = ((TextView) hasViews.internalFindViewById(R.id.productPrice1));
        productStock = ((TextView) hasViews.internalFindViewById(R.id.productStock));
        productUrl = ((TextView) hasViews.internalFindViewById(R.id.productUrl));
        productDescription = ((TextView) hasViews.internalFindViewById(R.id.productDescription));
        productPromotionalPrice = ((TextView) hasViews.internalFindViewById(R.id.productPromotionalPrice));
        productWeight = ((TextView) hasViews.internalFindViewById(R.id.productWeight));
        productNcm = ((TextView) hasViews.internalFindViewById(R.id.productNcm));
        productSalesNote = ((TextView) hasViews.internalFindViewById(R.id.productSalesNote));
        // afterViews runs only after every field is assigned, so it may use any of them. It runs
        // again each time setContentView is called.
        afterViews();
    }

    /**
     * Holds at most one launching fragment, and the constructor used decides which kind.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<ProductDetailsActivity_.IntentBuilder_>
    {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ProductDetailsActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The intent's context is the fragment's host activity, so the fragment must already
            // be attached when the builder is created.
            super(fragment.getActivity(), ProductDetailsActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), ProductDetailsActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // The support fragment is tried first, then the platform fragment, then an Activity
            // context. Only these three paths can deliver a result back.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode, lastOptions);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        Activity activity = ((Activity) context);
                        ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
                    } else {
                        // A context that is not an Activity cannot receive a result, so the
                        // request code is dropped and the activity is simply started.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

    }

}
