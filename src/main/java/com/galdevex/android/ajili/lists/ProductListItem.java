/*
 * Binds one product into a list row: text fields, stock visibility, the price with any promotion
 * or discount, a cashback label and a tax-inclusive price when a client is known, the promotion
 * icon and a thumbnail. Prices, grouping and stock visibility come from the host
 * ProductsTabActivity, which setPta must supply before bind runs, because bind reads it first in
 * getGroupByField and again in computePrice. The price computed by computePrice is replaced by a
 * promotional price and then reduced by any percent discount, and that final value feeds the tax
 * computation. setPositionInGroup runs after bind in the grouped adapter and only adjusts the
 * group title and card margins.
 */
package com.galdevex.android.ajili.lists;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galdevex.ajili.model.Address;
import com.galdevex.ajili.model.ImageReference;
import com.galdevex.ajili.model.Parameter;
import com.galdevex.ajili.model.SalesOrderDecorator;
import com.galdevex.ajili.model.localities.UF;
import com.galdevex.ajili.utils.PriceUtils;
import com.galdevex.android.ajili.AjiliAndroid;
import com.galdevex.android.ajili.NewOrderSelectProductActivity;
import com.galdevex.android.ajili.OrderConverter;
import com.galdevex.android.ajili.OrderEditActivity;
import com.galdevex.android.ajili.R;
import com.galdevex.android.ajili.database.Client;
import com.galdevex.android.ajili.database.Product;
import com.galdevex.android.ajili.tab.ProductsTabActivity;
import com.galdevex.android.ajili.util.Formatters;
import com.galdevex.android.ajili.util.MyPreferences;
import com.squareup.picasso.Picasso;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

import java.util.List;

@EViewGroup(R.layout.product_list_item)
public class ProductListItem extends RelativeLayout implements RecyclerViewBinder<Product> {

	@ViewById(R.id.groupTitle)
	TextView groupTitle;

	@ViewById(R.id.productName)
	TextView productName;

	@ViewById(R.id.productCode)
	TextView productCode;

	@ViewById(R.id.productPresentation)
	TextView productPresentation;

	@ViewById(R.id.productStock)
	TextView productStock;

	@ViewById(R.id.productPrice1)
	TextView productPrice1;

	@ViewById(R.id.productPrice2)
	TextView productPrice2;

	@ViewById(R.id.productPrice3)
	TextView productPrice3;

	@ViewById(R.id.productPriceWithTaxes)
	TextView productPriceWithTaxes;

	@ViewById(R.id.tvProductCashback)
	TextView tvProductCashback;

	@ViewById(R.id.productPromotionIcon)
	View productPromotionIcon;

	@ViewById(R.id.productThumbnail)
	ImageView productThumbnail;

	@ViewById(R.id.card)
	View card;

	@ViewById(R.id.taxesPanel)
	View taxesPanel;

	/**
	 * Host screen whose pricesByProductId, percentDiscount, pricingTable, groupByConfig and
	 * shouldShowStock drive each bind; the only client source is when it is a
	 * NewOrderSelectProductActivity.
	 */
	private ProductsTabActivity pta;
	/**
	 * When false, the thumbnail stays hidden even if the product has images; a change takes effect
	 * on the next bind.
	 */
	private boolean imageVisible = true;

	public ProductListItem(Context context) {
		super(context);
	}

	@Override
	public void bind(Product product) {
		groupTitle.setText(getGroupByField(product));
		productName.setText(product.getName());
		productCode.setText(product.getCode());
		productPresentation.setText(product.getPresentation());
		hideStockByParameter();
		// Runs before the cashback block below, which reads OrderEditActivity.cashbackEnabled and
		// cashbackGeneralPercent.
		OrderEditActivity.loadCashbackParameters();
		productStock.setText(Formatters.formatStock(product));
		double price = this.computePrice(product);
		productPrice1.setText(Formatters.formatPrice(price));
		double promotionalPrice = product.getPromotionalPrice();
		// A promotion shows only without a per-product price table and with a promotional price of
		// at least one cent, so 0.005 counts as no promotion.
		boolean showPromotion = this.pta.pricesByProductId == null && promotionalPrice >= .01;
		boolean showDiscount = this.pta.percentDiscount != 0;

		// The base price is struck through when a promotion is shown, and the flag is cleared
		// otherwise because recycled rows keep old paint flags.
		productPrice1.setPaintFlags(showPromotion ? Paint.STRIKE_THRU_TEXT_FLAG : 0);
		productPrice2.setVisibility(showPromotion ? VISIBLE : GONE);
		productPrice3.setVisibility(showDiscount ? VISIBLE : GONE);
		if (showPromotion) {
			productPrice2.setText(Formatters.formatPrice(promotionalPrice));
			price = promotionalPrice;
		}
		if (showDiscount) {
			// The discount stacks on the promotional price: a 20.00 product with a 15.00 promotion
			// and percentDiscount 0.1 ends at 15.00 × 0.9 = 13.50, and that value is used for
			// taxes.
			price = price * (1f - this.pta.percentDiscount);
			productPrice3.setText("(" + Formatters.pf0.format(this.pta.percentDiscount * -1f) + ") " + Formatters.formatPrice(price));
		}

		Client client = null;
		// Only this host type carries a client, so the cashback label and taxes panel are updated
		// only there.
		if (this.pta instanceof NewOrderSelectProductActivity) {
			client = ((NewOrderSelectProductActivity) this.pta).client;
		}

		if (client != null) {
			tvProductCashback.setVisibility(OrderEditActivity.cashbackEnabled ? VISIBLE : GONE);
			if (OrderEditActivity.cashbackEnabled) {
				// Cashback percent precedence is product, then client, then the general setting.
				// When the result is null, the label is hidden.
				Double percent;
				if (PriceUtils.hasValue(product.getCashbackPercent())) {
					percent = product.getCashbackPercent();
				} else if (PriceUtils.hasValue(client.getCashbackPercent())) {
					percent = client.getCashbackPercent();
				} else {
					percent = OrderEditActivity.cashbackGeneralPercent;
				}
				if (percent != null) {
					tvProductCashback.setText(AjiliAndroid.getContext().getString(R.string.product_cashback, Formatters.pf0.format(percent)));
				} else {
					tvProductCashback.setVisibility(GONE);
				}
			}

			Boolean computeTaxes = (Boolean) MyPreferences.param(Parameter.COMPUTE_TAXES);
			// IPI is summed into the ICMS base only when the parameter is on and the client's IE
			// is empty.
			Boolean shouldSumIpiToIcms = (Boolean) MyPreferences.param(Parameter.ICMS_SUM_IPI_WHEN_NO_IE) && TextUtils.isEmpty(client.getIe());
			Address address;
			// The shipping address wins, and the billing address is used only when there is no
			// shipping address.
			if (client.getShippingAddress() != null) {
				address = client.getShippingAddress();
			} else {
				address = client.getBillingAddress();
			}
			UF uf = null;
			// Any failure, such as a missing address, a null state or a state that is not a UF
			// constant, only logs a warning and leaves uf null for the tax call.
			try {
				uf = UF.valueOf(address.getState().toUpperCase());
			} catch (Exception e) {
				Log.w("icms", "Não foi possível identificar a UF do cliente para calcular o ICMS-ST");
			}
			Integer icmsExceptionId = client.getIcmsStExceptionId();

			SalesOrderDecorator.ProductTaxes taxes = SalesOrderDecorator.computeProductTaxes(product.getNcm(), product.getCode(),
					price, 0., product.getIpiTaxPercent(), uf, icmsExceptionId, OrderConverter.icmsStProvider, shouldSumIpiToIcms);
			// Taxes count as present when the IPI and ICMS-ST values sum to something nonzero; the
			// panel also needs the COMPUTE_TAXES parameter on.
			boolean hasTax = taxes.ipiValue + taxes.icmsStValue != 0.;
			boolean showTaxes = computeTaxes && hasTax;
			taxesPanel.setVisibility(showTaxes ? VISIBLE : GONE);
			if (showTaxes) {
				// Shows the final price plus both tax values, for example 13.50 + 1.20 + 0.80 =
				// 15.50.
				productPriceWithTaxes.setText(Formatters.formatPrice(price + (taxes.ipiValue + taxes.icmsStValue)));
			}
		}

		// A progressive discount found for the product, its categories or its pricing table also
		// lights the promotion icon.
		boolean hasPricingTables = AjiliAndroid.getProgressiveDiscountByProduct(product, product.formatCategoryIds(product.getCategoriesIds()), product.getPricingTableId()) != null;

		//TODO preferível carregar todas as ProgressiveDiscount no startup para evitar N consultas ao banco...

		productPromotionIcon.setVisibility(showPromotion || hasPricingTables ? VISIBLE : GONE);
		List<ImageReference> images = product.getImages();
		// Only the first image is loaded, and the thumbnail is hidden when the list is empty or
		// images are turned off.
		productThumbnail.setVisibility(imageVisible && !images.isEmpty() ? VISIBLE : GONE);
		if (imageVisible && !images.isEmpty()) {
			ImageReference image = images.get(0);
			// Picasso loads asynchronously, showing the placeholder meanwhile and the error image
			// on failure, scaled and cropped to the view bounds.
			Picasso.get().load(image.getUrl())
					.placeholder(AjiliAndroid.getImgPlaceholder())
					.error(AjiliAndroid.getImgError())
					.fit()
					.centerCrop()
					.into(productThumbnail);
		}
	}

	private void hideStockByParameter() {
		// Stock is hidden when no host is set or the host disables it.
		productStock.setVisibility(this.pta != null && this.pta.shouldShowStock ? VISIBLE : GONE);
	}

	/**
	 * Without a per-product price map the list price is used; with one, the mapped price for the
	 * integer id is returned, and the table-discounted list price is passed as the lookup's
	 * default, e.g. 100 with a 0.05 discount gives 95.
	 */
	private double computePrice(Product product) {
		if (this.pta.pricesByProductId == null) {
			return product.getPrice();
		} else {
			return this.pta.pricesByProductId.get(product.getId().intValue(),
					product.getPrice() * (1. - this.pta.pricingTable.getDiscount()));
		}
	}

	/**
	 * The grouped adapter compares this key between neighbouring rows to pick the GroupPosition.
	 */
	@Override
	public String getGroupByField(Product product) {
		// retrieve group by text from product
		return this.pta.groupByConfig.getGroupValue(product);
	}

	@Override
	public void setPositionInGroup(GroupPosition position) {
		// might need to hide or show group title
		boolean showGroupTitle = GroupPosition.FIRST.equals(position) || GroupPosition.UNIQUE.equals(position);
		boolean showCardBorder = GroupPosition.LAST.equals(position) || GroupPosition.UNIQUE.equals(position);
		groupTitle.setVisibility(showGroupTitle ? VISIBLE : GONE);

		// Margins are in raw pixels: UNIQUE gives (10, 7, 10, 15) and MIDDLE gives (10, 0, 10, 0).
		int topMargin = showGroupTitle ? 7 : 0;
		int bottomMargin = showCardBorder ? 15 : 0;

		// might need to add margin to the card border
		((MarginLayoutParams) card.getLayoutParams()).setMargins(10, topMargin, 10, bottomMargin);
		// Changed layout params take effect only after a new layout pass.
		card.requestLayout();
	}

	/**
	 * Must be called before bind, since bind reads the host without a null check.
	 */
	public void setPta(ProductsTabActivity pta) {
		this.pta = pta;
	}

	public void setImageVisible(boolean visible) {
		this.imageVisible = visible;
	}
}
