/*
 * Runs a multi-page sign-up form for one event and takes it through to payment. init loads the
 * form for eventId into the FormView pager. The Next and Pay buttons both validate the current
 * page on the server. Field messages either override fields or block the move; once the last page
 * passes, a price summary opens. Accepting the summary submits every page's data, and a "tpv"
 * status opens the external payment activity, whose OK result finishes this one. While the
 * progress view is visible, back navigation is ignored.
 */
package com.allefen.view_commons.view;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_sportmaniacs.model.inscription.Apply;
import com.allefen.core_sportmaniacs.model.inscription.ApplyResponse;
import com.allefen.core_sportmaniacs.model.inscription.FieldMessage;
import com.allefen.core_sportmaniacs.model.inscription.Form;
import com.allefen.core_sportmaniacs.model.inscription.FormResponse;
import com.allefen.core_sportmaniacs.model.inscription.PriceData;
import com.allefen.core_sportmaniacs.model.inscription.PriceDataResponse;
import com.allefen.core_sportmaniacs.service.inscription.InscriptionService;
import com.allefen.view_commons.R;
import com.allefen.view_commons.ViewCommonsApp;
import com.allefen.view_commons.ioc.components.InjectableInscriptionService;
import com.allefen.view_commons.view.widget.inscription.FormSummary;
import com.allefen.view_commons.view.widget.inscription.FormView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.InstanceState;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.ViewById;

import java.util.HashMap;
import java.util.List;

public class ActivityInscription extends AppCompatActivity implements InjectableInscriptionService {

    /**
     * This request code ties the payment activity's result to onRequestCodeExternalTpv.
     */
    private static final int REQUEST_CODE_EXTERNAL_TPV = 152;

    /**
     * Both URLs are added to the submitted data as data[tpvurlko] and data[tpvurlok] in
     * commitInscription.
     */
    public static final String TPV_URL_KO = "http://127.0.0.1/ko";
    public static final String TPV_URL_OK = "http://127.0.0.1/ok";

    /**
     * The event id is kept across activity recreation and is used to load the form, submit it and
     * start payment.
     */
    @InstanceState
    protected String eventId;

    @ViewById(R.id.view_pager)
    protected FormView viewPager;
    @ViewById(R.id.button_back)
    protected Button buttonBack;
    @ViewById(R.id.button_next)
    protected Button buttonNext;
    @ViewById(R.id.button_pay)
    protected Button buttonPay;
    @ViewById(R.id.temp_position)
    protected TextView tempPosition;
    @ViewById(R.id.pb_loading)
    protected View progressBar;

    private InscriptionService inscriptionService;

//    Init ----------------------------------------------------------------------------------------

    @AfterViews
    protected void init() {
        ViewCommonsApp.getInstance().getAppComponent().inject(this);

        inscriptionService.getForm(eventId, new DefaultCallback<FormResponse>() {

            @Override
            public void onSuccess(FormResponse response) {
                populate(response.getData());
            }

            @Override
            public void onFailure(String error, int statusCode) {
                // If the form cannot be loaded, an error is shown and the activity backs out.
                showError(true);
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                updateButtons();
                updatePositionIndicator();
            }
        });
    }

//    Buttons -------------------------------------------------------------------------------------

    protected void updateButtons() {
        // INVISIBLE rather than GONE keeps the back button's layout space on the first page.
        buttonBack.setVisibility(viewPager.getCurrentPage() != 0 ? View.VISIBLE : View.INVISIBLE);

        // On the last page, Pay replaces Next. Both run the same validation, and only moveToNext
        // tells them apart.
        boolean isLastPage = viewPager.isLastPage(viewPager.getCurrentPage());
        buttonNext.setVisibility(isLastPage ? View.GONE: View.VISIBLE);
        buttonPay.setVisibility(isLastPage ? View.VISIBLE: View.GONE);
    }

    private void updatePositionIndicator() {
        // The total counts pages only up to the first one the pager marks as last, because the
        // server can move the last page. Example: 5 pages with index 2 marked last gives pages 3,
        // so page 0 shows "1 / 3".
        int pages = 0;

        // Count pages up to and including the current last page
        for (int i = 0; i < viewPager.getPagesCount(); i++) {
            pages++;
            if (viewPager.isLastPage(i)) {
                break;
            }
        }
        tempPosition.setText(viewPager.getCurrentPage() + 1 + " / " + pages);
    }

//    Setup ---------------------------------------------------------------------------------------

    protected void populate(Form form) {
        if (viewPager != null) {

            viewPager.setForm(form, getSupportFragmentManager());
            // The loading view is hidden once the form reports it has finished initializing,
            // whatever isOk is.
            viewPager.setOnInitForm(isOk -> {
                showLoading(false);
            });
            updateButtons();
            updatePositionIndicator();
        }
    }

    protected void showLoading(boolean isEnabled) {
        if (progressBar != null) {
            progressBar.setVisibility(isEnabled ? View.VISIBLE : View.GONE);
        }
    }

//    Navigation ----------------------------------------------------------------------------------

    protected void showError(boolean isFinish) {
        // No toast is shown once the activity is ending. When leaving, the progress view is hidden
        // first, because onBackPressed ignores presses while it is visible.
        if (!isDestroyed() && !isFinishing()) {
            Toast.makeText(this, R.string.error_occurred, Toast.LENGTH_SHORT).show();

            if (isFinish) {
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }
                onBackPressed();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // A visible progress view means a request is running, so back is ignored. Otherwise, the
        // first page leaves the activity and any later page steps back one page.
        if (progressBar.getVisibility() != View.VISIBLE) {
            if (viewPager.getCurrentPage() == 0) {
                super.onBackPressed();
            } else {
                buttonBackClicked();
            }
        }
    }

    @Click({R.id.button_close})
    protected void closeClicked() {
        onBackPressed();
    }

    @Override
    public void setInscriptionService(InscriptionService inscriptionService) {
        this.inscriptionService = inscriptionService;
    }

//    Forward press -------------------------------------------------------------------------------

    @Click(R.id.button_next)
    protected void buttonNextClicked() {
        // Loading stays visible until the validation callback hides it.
        showLoading(true);
        validateCurrentPage();
    }

    @Click(R.id.button_pay)
    protected void buttonPayClicked() {
        showLoading(true);
        validateCurrentPage();
    }

    @Click(R.id.button_back)
    protected void buttonBackClicked() {
        viewPager.moveToBack();
    }

    protected void moveToNext(PriceData priceData) {
        // Advancing past the last page opens the summary instead of changing pages.
        if (viewPager.isLastPage(viewPager.getCurrentPage())) {
            showSummary(priceData);
        } else {
            viewPager.moveToNext();
        }
    }

//    Validate server -----------------------------------------------------------------------------

    private void validateCurrentPage() {
        // The data from all pages is sent, together with the group name of the page being
        // validated.
        HashMap<String, String> formData = viewPager.getAllData();
        String groupName = viewPager.getCurrentPageGroupName();

        inscriptionService.validateForm(formData, groupName, new DefaultCallback<PriceDataResponse>() {
            @Override
            public void onSuccess(PriceDataResponse response) {
                // A null or not-ok response is sent to onFailure(null, 0), so it takes the same
                // path as a network failure.
                if (response != null && response.isOk()) {
                    if (response.getData().getForm() != null) {
                        // The server can change which page group is last, which moves where Pay
                        // appears and changes the indicator total.
                        viewPager.setLastPageGroupName(response.getData().getForm().getLast());
                    }
                    showLoading(false);
                    processFieldMessages(response);
                } else {
                    onFailure(null, 0);
                }
            }

            @Override
            public void onFailure(String error, int statusCode) {
                showError(false);
                showLoading(false);
            }
        });
    }

    private void processFieldMessages(PriceDataResponse response) {
        List<FieldMessage> fieldMessages = processOverrides(response.getData().getField_messages());
        if (!hasErrors(fieldMessages)) {
            moveToNext(response.getData());
        } else {
            notifyError(fieldMessages);
        }
    }

    private boolean hasErrors(List<FieldMessage> messages) {
        // Any message left after the overrides are removed counts as an error.
        return (messages != null && messages.size() > 0);
    }

    // Applies override messages to their fields and removes them from the list
    private List<FieldMessage> processOverrides(List<FieldMessage> messages) {
        if (messages != null) {
            for (int i = 0; i < messages.size(); i++) {
                // After a removal the index is stepped back, so the element that shifts into slot
                // i is still checked. Example: [overrideA, overrideB, C] removes A and then B,
                // both at index 0, and returns [C].
                if (messages.get(i).getField().contains("[override][data[")) {
                    viewPager.overrideField(messages.get(i));
                    messages.remove(i);
                    i--;
                }
            }
        }
        return messages;
    }

    protected void notifyError(List<FieldMessage> messages) {
        viewPager.notifyErrors(messages);
    }

//    Form summary --------------------------------------------------------------------------------

    private void showSummary(PriceData priceData) {
        FormSummary formSummary = new FormSummary(this, priceData);
        // Only the pay action does anything here; it goes on to submit the inscription.
        formSummary.setOnActionListener(new FormSummary.OnFormSummaryActionListener() {
            @Override
            public void onCancelClicked() {

            }

            @Override
            public void onPayClicked(PriceData priceData) {
                commitInscription();
            }
        });
        formSummary.show();
    }

//    Payment -------------------------------------------------------------------------------------

    private void commitInscription() {
        showLoading(true);
        // The data is collected again from every page, then the two return URLs are added.
        HashMap<String, String> postData = viewPager.getAllData();
        postData.put("data[tpvurlko]", TPV_URL_KO);
        postData.put("data[tpvurlok]", TPV_URL_OK);

        inscriptionService.applyForm(eventId, postData, new DefaultCallback<ApplyResponse>() {
            @Override
            public void onSuccess(ApplyResponse response) {
                // Only a "tpv" status leads anywhere. Any other ok status hides the loading view
                // and leaves the user on the form.
                if (response.isOk()) {
                    showLoading(false);
                    if ("tpv".equals(response.getData().getStatus())) {
                        transferToExternalTPV(response.getData());
                    }
                } else {
                    onFailure(null, 0);
                }
            }

            @Override
            public void onFailure(String error, int statusCode) {
                showError(false);
                showLoading(false);
            }
        });
    }

//    Transfer to TPV -----------------------------------------------------------------------------

    protected void transferToExternalTPV(Apply apply) {
        // The AndroidAnnotations-generated builder passes the payment form HTML, the order id and
        // the event id, and starts the activity for a result.
        ActivityExternalTPV_.intent(this)
            .html(apply.getForm())
            .order_id(apply.getOrder_id())
            .eventId(eventId)
            .startForResult(REQUEST_CODE_EXTERNAL_TPV);
    }

    @OnActivityResult(REQUEST_CODE_EXTERNAL_TPV)
    protected void onRequestCodeExternalTpv(int resultCode, Intent data) {
        // An OK result ends the sign-up; any other result code leaves the user on the form.
        if (resultCode == RESULT_OK) {
            finish();
        }
    }
}
