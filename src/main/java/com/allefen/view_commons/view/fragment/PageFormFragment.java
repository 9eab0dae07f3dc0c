/*
 * Builds one page of an inscription form from a list of field definitions and optional named
 * subgroups. After views are bound, init places each subgroup header followed by its matching
 * fields, then every remaining field; each is created by AbstractField's factory and added to the
 * linear layout. A countdown set to the number of fields falls as fields report through
 * onFieldInit, or when no view can be made for a field. At zero it runs a pass where every field
 * is told about every other field, then tells the external listener onFieldInit(null). Value
 * changes are forwarded to that listener, and remote data requests go through the OkHttp client.
 */
package com.allefen.view_commons.view.fragment;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_sportmaniacs.model.inscription.Field;
import com.allefen.core_sportmaniacs.model.inscription.FieldMessage;
import com.allefen.core_sportmaniacs.model.inscription.SubGroup;
import com.allefen.view_commons.ViewCommonsApp;
import com.allefen.view_commons.ioc.components.InjectableOkHttpClient;
import com.allefen.view_commons.view.widget.inscription.AbstractField;
import com.allefen.view_commons.view.widget.inscription.HeaderView;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

@EFragment(resName = "vc_fragment_page_form")
public class PageFormFragment
        extends Fragment
        implements InjectableOkHttpClient, AbstractField.OnFieldChangeListener {

    /**
     * Field definitions in display order; init requires this argument to be set.
     */
    @Nullable
    @FragmentArg
    protected LinkedList<Field> fields;

    /**
     * Subgroups keyed by name; the map's insertion order is the order tried in
     * getSubgroupsBasedOnFields when a field matches several subgroups.
     */
    @Nullable
    @FragmentArg
    protected LinkedHashMap<String, SubGroup> subgroups;

    private List<AbstractField> viewFields;
    /**
     * Fields still to report initialization; init sets it to fields.size().
     */
    private AtomicInteger fieldCount;

    @ViewById
    protected LinearLayout linearLayout;

    private OkHttpClient okHttpClient;

    private AbstractField.OnFieldChangeListener onValueChangeListener;

    public PageFormFragment() {
        viewFields = new LinkedList<>();
        fieldCount = new AtomicInteger(0);

        // Dependency injection runs here, before any fragment arguments or views exist.
        ViewCommonsApp.getInstance().getAppComponent().inject(this);
    }

    public void setOnValueChangeListener(AbstractField.OnFieldChangeListener onValueChangeListener) {
        this.onValueChangeListener = onValueChangeListener;
    }

    @AfterViews
    protected void init() {
        // Prevents AbstractField instances from an earlier view from staying in the list when init
        // runs again.
        viewFields.clear();
        final List<String> subgroupNames = getSubgroupsBasedOnFields();

        final int size = fields.size();
        this.fieldCount.set(size);
        // Names of fields already placed under a subgroup, so the second loop skips them.
        final List<String> addedFields = new LinkedList<>();

        for (String subgroupName : subgroupNames) {
            populateSubGroup(subgroupName, addedFields);
        }

        // Example: fields "p[x]" and "q" with subgroup S listing "x" give header S, then p[x],
        // then q.
        for (Field field : fields) {
            if (!addedFields.contains(field.getName())) {
                populateField(field);
            }
        }
    }

    @UiThread
    protected void preNotifyConditions() {
        // Every ordered pair of distinct fields is visited, so with n fields there are n(n-1)
        // notifications.
        for (AbstractField field : viewFields) {
            for (AbstractField otherField : viewFields) {
                if (!field.equals(otherField)) {
                    field.notifyOtherFieldChanged(otherField);
                }
            }
        }
    }

    /**
     * A field belongs to the subgroup when its name ends with "[name]", e.g. "user[email]" matches
     * subgroup field "email". The header is added only when the subgroup exists.
     */
    private void populateSubGroup(String subgroupName, List<String> addedFields) {
        final SubGroup subgroup = subgroups.get(subgroupName);

        if (subgroup != null) {
            HeaderView header = new HeaderView(getContext());
            header.setText(subgroupName, subgroup.getHelp());

            linearLayout.addView(header);
        }

        for (Field field1 : fields) {

            for (String subgroupField : subgroup.getFields()) {
                if (field1.getName().endsWith("[" + subgroupField + "]")) {
                    populateField(field1);

                    addedFields.add(field1.getName());

                    // Stops checking further subgroup field names once this field has matched, so
                    // it is added once here.
                    break;
                }
            }
        }
    }

    /**
     * Returns subgroup names in the order of the first field matching each, with no duplicates. A
     * field counts for the first subgroup in map order that lists it, and subgroups with null
     * field lists are skipped. Example: fields [p[b], p[a]], with A listing a and B listing b,
     * give [B, A].
     */
    private List<String> getSubgroupsBasedOnFields() {
        final List<String> subgroupNames = new LinkedList<>();

        for (Field field : fields) {
            boolean put = false;

            for (String key : subgroups.keySet()) {
                final SubGroup subgroup = subgroups.get(key);

                if (subgroup.getFields() != null) {
                    for (String subgroupField : subgroup.getFields()) {
                        if (field.getName().endsWith("[" + subgroupField + "]")) {
                            put = true;

                            break;
                        }
                    }

                    if (put) {
                        if (!subgroupNames.contains(key)) {
                            subgroupNames.add(key);
                        }

                        break;
                    }
                }
            }
        }

        return subgroupNames;
    }

    private void populateField(Field field) {
        // A null view still counts down through onFieldInit(null), so a field without a view does
        // not hold back completion.
        AbstractField v = AbstractField.fieldFactoryByType(getContext(), field, this);

        if (v != null) {
            viewFields.add(v);
            linearLayout.addView(v);
        } else {
            onFieldInit(null);
        }
    }

    @Override
    public void onFieldValueChanged(AbstractField field) {
        if (this.onValueChangeListener != null) {
            this.onValueChangeListener.onFieldValueChanged(field);
        }
    }

    @Override
    public void onFieldInit(AbstractField field) {
        // With three fields the third report reaches zero and fires; any extra report goes below
        // zero and fires again because of the <= test.
        if (fieldCount.decrementAndGet() <= 0) {
            preNotifyConditions();

            if (this.onValueChangeListener != null) {
                this.onValueChangeListener.onFieldInit(null);
            }
        }
    }

    @Override
    public void onWSRequestData(String url, final DefaultCallback<String> callback) {
        // Asynchronous GET: OkHttp runs these callbacks off the main thread. A failure reports
        // null and 0, and a success passes the whole body as text.
        Request request = new Request.Builder()
                .get()
                .url(url)
                .build();

        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                callback.onFailure(null, 0);
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                ResponseBody body = response.body();

                callback.onSuccess(body.string());
            }
        });
    }

    public void notifyFieldChanged(AbstractField field) {
        for (AbstractField otherField : viewFields) {
            // Matching is by name, so the notifying field itself and any field sharing its name
            // are skipped.
            if (!otherField.getName().equals(field.getName())) {
                otherField.notifyOtherFieldChanged(field);
            }
        }
    }

    @Override
    public void setOkHttpclient(OkHttpClient okHttpclient) {
        this.okHttpClient = okHttpclient;
    }

    public Map<String, String> getData() {
        // Keys keep view order; if two fields share a name, the later field's value wins.
        Map<String, String> data = new LinkedHashMap<>();

        for (AbstractField field : viewFields) {
            data.put(field.getName(), field.getServerValue());
        }

        return data;
    }

    public String getGroupName() {
        // The group name is taken from the first field only.
        if (viewFields != null && viewFields.size() > 0) {
            return viewFields.get(0).getGroupName();
        }

        return null;
    }

    /**
     * Each message goes to the first field with that name. The result is true if any message
     * matched, and messages naming no field here are ignored.
     */
    public boolean notifyErrors(List<FieldMessage> fields) {
        boolean thisContains = false;

        if (viewFields != null) {
            for (FieldMessage field : fields) {
                for (AbstractField thisField : viewFields) {
                    if (field.getField().equals(thisField.getName())) {
                        thisField.showError(field.getMessage());
                        thisContains = true;

                        break;
                    }
                }
            }
        }

        return thisContains;
    }

    /**
     * Sets the message text as the value of the first field whose name matches; a message naming
     * no field here changes nothing.
     */
    public void overrideField(FieldMessage field) {
        if (viewFields != null) {
            for (AbstractField thisField : viewFields) {
                if (field.getField().equals(thisField.getName())) {
                    thisField.setValue(field.getMessage());

                    break;
                }
            }
        }
    }
}
