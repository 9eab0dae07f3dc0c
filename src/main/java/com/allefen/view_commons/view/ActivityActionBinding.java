/*
 * Runs one protected action for a race by looking up the action descriptor whose target equals
 * actionTarget in the actionBinding extra. It then meets that descriptor's "bind" requirement:
 * carrier match, lead collection, or tpv. The flow is asynchronous. Service callbacks and the
 * ActivityLogin_, ActivityLeadForm_ and ActivityCarrier_ screens, started for result, each
 * re-enter through checkRequirements or one of the @OnActivityResult handlers. The shared user
 * field is filled by AppUserService.loggedUser callbacks before any lead step reads it. Every path
 * ends with setResult(RESULT_OK) or setResult(RESULT_CANCELED) followed by finish(), so the caller
 * only sees success or cancel.
 */
package com.allefen.view_commons.view;

import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

import com.allefen.core_commons.base.dao.api.EmptyDefaultCallback;
import com.allefen.core_commons.base.dao.api.UnifiedDefaultCallback;
import com.allefen.core_commons.base.utils.ConnectionUtil;
import com.allefen.core_commons.base.utils.StringUtils;
import com.allefen.core_proxy.model.race.CVActionBinding;
import com.allefen.core_proxy.model.race.CVActionDescriptor;
import com.allefen.core_sportmaniacs.model.LeadCheckResponse;
import com.allefen.core_sportmaniacs.model.LeadData;
import com.allefen.core_sportmaniacs.model.user.User;
import com.allefen.core_sportmaniacs.service.lead.LeadService;
import com.allefen.core_sportmaniacs.service.user.AppUserService;
import com.allefen.view_commons.ViewCommonsApp;
import com.allefen.view_commons.ioc.components.InjectableAnalyticsService;
import com.allefen.view_commons.ioc.components.InjectableAppUserService;
import com.allefen.view_commons.ioc.components.InjectableLeadService;
import com.allefen.view_commons.service.AnalyticsService;

import org.androidannotations.annotations.AfterExtras;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.UiThread;

import java.lang.reflect.Method;
import java.util.ArrayList;

@EActivity(resName = "vc_activity_action_binding")
public class ActivityActionBinding extends AppCompatActivity implements InjectableAppUserService,
                                                                        InjectableAnalyticsService,
                                                                        InjectableLeadService {

    public static final int REQUEST_CODE_LOGIN = 179;
    public static final int REQUEST_CODE_LEADFORM = 3;
    public static final int REQUEST_CODE_CARRIER = 19;

    /**
     * Supplies the candidate action descriptors, the lead field names and the carrier string used
     * by the checks.
     */
    @Extra
    protected CVActionBinding actionBinding;
    /**
     * Picks which descriptor in actionBinding applies; the match uses StringUtils.isEqual against
     * each descriptor's target.
     */
    @Extra
    protected String actionTarget;
    @Extra
    protected String raceSlug;
    @Extra
    protected String token;

    private AppUserService appUserService;
    private AnalyticsService analyticsService;
    private LeadService leadService;

    /**
     * Logged-in user, set from loggedUser callbacks; the lead steps, showLeadsForm, sendLeads and
     * finishOk dereference it, while the carrier path never sets it.
     */
    private User user;

    /**
     * Injection must come first because the services it sets are used immediately after. A missing
     * logged user sends the flow to login; otherwise it goes straight to checkRequirements.
     */
    @AfterExtras
    protected void afterExtras() {
        ViewCommonsApp.getInstance().getAppComponent().inject(this);
        if (mustBeLogged()) {
            appUserService.loggedUser(new UnifiedDefaultCallback<User>() {
                @Override
                public void onResult(boolean success, User result, String error, int code) {
                    if (result == null) {
                        login();
                    } else {
                        user = result;
                        checkRequirements();
                    }
                }
            });
        } else {
            checkRequirements();
        }
    }

    /**
     * True only when a descriptor matches and its bind is not "carrier". With no match it returns
     * false, so checkRequirements runs and cancels.
     */
    private boolean mustBeLogged() {
        CVActionDescriptor cvActionDescriptor = getActionDescriptor();
        return cvActionDescriptor != null && !"carrier".equals(cvActionDescriptor.getBind());
    }

    /**
     * Runs on the UI thread because it is reached from a service callback and starts an activity.
     * The analytics event and the login screen start independently, so the screen does not wait
     * for the binding name.
     */
    @UiThread
    protected void login() {
        appUserService.actionBindingSelected(new UnifiedDefaultCallback<String>() {
            @Override
            public void onResult(boolean success, String result, String error, int code) {
                analyticsService.leadLoginStarted(actionTarget, result);
            }
        });
        ActivityLogin_.intent(this)
                      .leads(actionBinding.getLeads())
                      .token(token)
                      .startForResult(REQUEST_CODE_LOGIN);
    }

    /**
     * Returns the first descriptor whose target equals actionTarget, or null when the binding, its
     * action list or any match is absent.
     */
    private CVActionDescriptor getActionDescriptor() {
        CVActionDescriptor cvActionDescriptor = null;
        if (actionBinding != null) {
            if (actionBinding.getActions() != null) {
                for (CVActionDescriptor item : actionBinding.getActions()) {
                    if (StringUtils.isEqual(item.getTarget(), actionTarget)) {
                        cvActionDescriptor = item;
                        break;
                    }
                }
            }
        }
        return cvActionDescriptor;
    }

    /**
     * Unknown bind values and a missing descriptor both cancel; each known value hands off to its
     * own check, which finishes the activity or starts a child screen.
     */
    private void checkRequirements() {
        CVActionDescriptor cvActionDescriptor = getActionDescriptor();
        if (cvActionDescriptor == null) {
            failAndExit();
        } else {
            String bind = cvActionDescriptor.getBind();
            if ("leads".equals(bind)) {
                checkLeads();
            } else if ("tpv".equals(bind)) {
                checkTpv();
            } else if ("carrier".equals(bind)) {
                checkCarrier(actionBinding.getCarrier());
            } else {
                failAndExit();
            }
        }
    }

    /**
     * The device operator name is upper-cased before an exact comparison. For example, "movistar"
     * becomes "MOVISTAR" and matches only a carrier extra that is exactly "MOVISTAR". A mismatch
     * shows ActivityCarrier_, whose result ends this screen.
     */
    private void checkCarrier(String carrier) {
        String carrierStr = ConnectionUtil.getNetworkOperatorName(this);
        String carrierStrUpp = carrierStr == null ? null : carrierStr.toUpperCase();
        if (StringUtils.isEqual(carrierStrUpp, carrier)) {
            setResult(RESULT_OK);
            finish();
        } else {
            ActivityCarrier_.intent(this)
                            .carriers(carrier)
                            .startForResult(REQUEST_CODE_CARRIER);
        }
    }

    /**
     * When the service reports a successful TRUE, the lead form is skipped and the flow finishes
     * OK without sending leads.
     */
    private void checkLeads() {
        //Check if has asked for leads
        appUserService.askedForLeads(user.getEmail(), new UnifiedDefaultCallback<Boolean>() {
            @Override
            public void onResult(boolean success, Boolean result, String error, int code) {
                if (success && Boolean.TRUE.equals(result)) {//Has asked before
                    onRequestCodeLeadForm(RESULT_OK, null);
                } else {//Must ask
                    checkLeadsAux();
                }
            }
        });
    }

    /**
     * Each lead name is mapped to a User getter by upper-casing its first letter, so "phone" calls
     * getPhone(). Names without a String getter, or that throw (an empty name fails in substring),
     * are silently skipped. leads and leadsValues stay index-aligned, and an empty value is stored
     * as "".
     */
    private void checkLeadsAux() {
        ArrayList<String> leads = new ArrayList<>();
        ArrayList<String> leadsValues = new ArrayList<>();
        boolean anyLeadEmpty = false;
        if (actionBinding.getLeads() != null) {
            for (String lead : actionBinding.getLeads()) {
                try {
                    Method getterMethod = User.class.getMethod("get" + lead.substring(0, 1).toUpperCase() + lead.substring(1));
                    String leadValue = (String) getterMethod.invoke(user);
                    leads.add(lead);
                    if (StringUtils.isEmpty(leadValue)) {
                        leadsValues.add("");
                        anyLeadEmpty = true;
                    } else {
                        leadsValues.add(leadValue);
                    }
                } catch (Exception ignored) {} // No action
            }
        }
        // No resolvable lead means nothing to ask, so the flow finishes OK without sending leads.
        if (leads.size() == 0) {//There aren't any lead to ask for
            onRequestCodeLeadForm(RESULT_OK, null);
        } else {
            // A missing value forces the form. When all values are present, the server decides: a
            // successful TRUE skips the form and marks the leads to be sent, otherwise the form is
            // shown prefilled.
            if (anyLeadEmpty) {
                showLeadsForm(leads, leadsValues);
            } else {
                leadService.alreadyAskedForLeads(user.getEmail(), getPackageName(), new UnifiedDefaultCallback<LeadCheckResponse>() {
                    @Override
                    public void onResult(final boolean success, final LeadCheckResponse result, String error, int code) {
                        // The service callback is moved to the UI thread before starting an
                        // activity or finishing.
                        runOnUiThread(() -> {
                            if (success && Boolean.TRUE.equals(result.getData())) {
                                Intent intent = new Intent();
                                intent.putExtra("send_leads", true);
                                onRequestCodeLeadForm(RESULT_OK, intent);
                            } else {
                                showLeadsForm(leads, leadsValues);
                            }
                        });
                    }
                });
            }
        }
    }

    /**
     * Passes the aligned name/value lists plus user identity and race; the outcome arrives in
     * onRequestCodeLeadForm.
     */
    private void showLeadsForm(ArrayList<String> leads, ArrayList<String> leadsValues) {
        ActivityLeadForm_.intent(this)
                         .leads(leads)
                         .leadsValues(leadsValues)
                         .userId(user.getId())
                         .userEmail(user.getEmail())
                         .race(raceSlug)
                         .startForResult(REQUEST_CODE_LEADFORM);
    }

    /**
     * A tpv binding ends the flow with RESULT_CANCELED.
     */
    private void checkTpv() {
        failAndExit();
    }

    /**
     * Fetches the binding name first, then builds the payload inside the callback. The surname
     * joins surname and surname2 with one space, nulls becoming "": "A" and null give "A ", both
     * null give " ".
     */
    private void sendLeads() {
        appUserService.actionBindingSelected(new UnifiedDefaultCallback<String>() {
            @Override
            public void onResult(boolean success, String bindingName, String error, int code) {
                analyticsService.leadLoginEnded(actionTarget, bindingName);

                LeadData leadData = new LeadData();
                leadData.put("user_id", user.getId());
                leadData.put("action_binding", bindingName);
                leadData.put("email", user.getEmail());
                leadData.put("name", user.getName());
                leadData.put("surname", (user.getSurname() == null ? "" : user.getSurname()) + " " + (user.getSurname2() == null ? "" : user.getSurname2()));

                // Same getter lookup as checkLeadsAux, but only non-empty values are added, keyed
                // by the lead name.
                if (actionBinding.getLeads() != null) {
                    for (String lead : actionBinding.getLeads()) {
                        try {

                            Method getterMethod = User.class.getMethod("get" + lead.substring(0, 1).toUpperCase() + lead.substring(1));
                            String leadValue = (String) getterMethod.invoke(user);
                            if (!StringUtils.isEmpty(leadValue)) {
                                leadData.put(lead, leadValue);
                            }
                        } catch (Exception ignored) {} // No action

                    }
                }
                // An empty raceSlug uses the overload without a race.
                if (StringUtils.isEmpty(raceSlug)) {
                    leadService.notifyLeads(getPackageName(), leadData, new EmptyDefaultCallback());
                } else {
                    leadService.notifyLeads(getPackageName(), raceSlug, leadData, new EmptyDefaultCallback());
                }
            }
        });
    }

    /**
     * Mirrors the carrier screen's outcome: only RESULT_OK counts as success.
     */
    @OnActivityResult(REQUEST_CODE_CARRIER)
    protected void onRequestCodeCarrier(int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK);
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    /**
     * Also called directly with data null, which means "do not send leads". On OK it reloads the
     * user, keeping the previous one if the reload returns null, before finishing.
     */
    @OnActivityResult(REQUEST_CODE_LEADFORM)
    protected void onRequestCodeLeadForm(int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            final boolean sendLeads = data != null &&
                                      data.hasExtra("send_leads") &&
                                      data.getBooleanExtra("send_leads", false);
            appUserService.loggedUser(new UnifiedDefaultCallback<User>() {
                @Override
                public void onResult(boolean success, User result, String error, int code) {
                    if (result != null) {
                        user = result;
                    }
                    finishOk(sendLeads);
                }
            });
        } else {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    /**
     * Marks the user so leads are not asked again, optionally starts the asynchronous lead upload,
     * then finishes OK without waiting for it.
     */
    private void finishOk(boolean sendLeads) {
        appUserService.dontAskForLeads(user.getEmail(), new EmptyDefaultCallback<>());
        if (sendLeads) {
            sendLeads();
        }
        setResult(RESULT_OK);
        finish();
    }

    /**
     * A new user finishes straight away with the send-leads choice from login. An existing user
     * goes back through checkRequirements with the now-set user. Cancelled login or no user after
     * login both cancel.
     */
    @OnActivityResult(REQUEST_CODE_LOGIN)
    protected void onRequestCodeLogin(int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            final boolean isNewUser = data != null && data.getBooleanExtra("ActivityLogin:EXTRA_NEW_USER", false);
            final boolean wannaSendLeads = data != null && data.getBooleanExtra("ActivityLogin:EXTRA_SEND_LEADS", false);
            appUserService.loggedUser(new UnifiedDefaultCallback<User>() {
                @Override
                public void onResult(boolean success, User result, String error, int loginCode) {
                    if (result == null) {
                        failAndExit();
                    } else {
                        user = result;
                        if (isNewUser) {
                            finishOk(wannaSendLeads);
                        } else {
                            checkRequirements();
                        }
                    }
                }
            });
        } else {
            failAndExit();
        }
    }

    /**
     * Common cancel exit for missing descriptors, unsupported binds and failed login.
     */
    private void failAndExit() {
        setResult(RESULT_CANCELED);
        finish();
    }

    /**
     * The three setters are the injection points called from afterExtras through the app
     * component.
     */
    @Override
    public void setAppUserService(AppUserService appUserService) {
        this.appUserService = appUserService;
    }

    @Override
    public void setAnalyticsService(AnalyticsService analyticsService) {
        this.analyticsService = analyticsService;
    }

    @Override
    public void setLeadService(LeadService leadService) {
        this.leadService = leadService;
    }
}
