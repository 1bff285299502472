/*
 * Binds a list of row maps to editable RecyclerView rows and writes each user edit straight back
 * into those maps. Each row shows six read-only text fields, fourteen EditTexts, nine CheckBoxes
 * and two Spinners, whose choices come from two dictionary lists loaded once in the constructor.
 * onBindViewHolder fills the widgets from the row map and attaches per-field listeners, and those
 * listeners store the new value under the same key and may put "update" = "1" into the row.
 * Checkboxes store "X" or an empty string, spinners store the key of the chosen dictionary entry,
 * and edit texts store their text as a string. The caller's list is held by reference, so it sees
 * these changes without any extra call.
 */
package com.selbelia.crm.collection;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selbelia.crm.R;
import com.selbelia.crm.common.beans.DropData;
import com.selbelia.crm.common.utils.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OneFamilyOnePolicyDetailItemListAdapter extends RecyclerView.Adapter<OneFamilyOnePolicyDetailItemListAdapter.MyViewHolder> {

    /**
     * Replaced by the constructor's argument; widget listeners change these maps in place, and
     * getItemCount reads its size.
     */
    private List<Map<String, Object>> list = new ArrayList<>();
    private Context context;
    /**
     * Dictionary entries for the ZHKFXFL spinner; listValueZHKFXFL holds their display texts in
     * the same order, so one spinner position indexes both lists alike.
     */
    List<DropData> listZHKFXFL;
    List<String> listValueZHKFXFL;
    /**
     * Dictionary entries for the ZXSSD spinner, paired by index with the display texts in
     * listValueZXSSD.
     */
    List<DropData> listZXSSD;
    List<String> listValueZXSSD;


    public interface OnItemClickListener {
        // 单击事件
        void onItemClick(View view, int position);
    }


    /**
     * Loads both dictionaries through CommonUtils.getDataBaseDataHasEmpty, filtered on strClass,
     * and derives the display-text lists from getStrDtext. This runs once per adapter, so every
     * row and every bind shares the same entries.
     */
    public OneFamilyOnePolicyDetailItemListAdapter(List<Map<String, Object>> list, Context context) {
        this.list = list;
        this.context = context;

        this.listValueZHKFXFL = new ArrayList<String>();
        this.listZHKFXFL = new ArrayList<DropData>();
        this.listZXSSD = new ArrayList<DropData>();
        this.listValueZXSSD = new ArrayList<String>();
        if (listZXSSD != null) {
            listZXSSD.clear();
        }
        if (listZHKFXFL != null) {
            listZHKFXFL.clear();
        }
        listZHKFXFL.addAll(CommonUtils.getDataBaseDataHasEmpty(context, "strClass", "=", "ZD_ZHKFXFL"));
        listZXSSD.addAll(CommonUtils.getDataBaseDataHasEmpty(context, "strClass", "=", "ZD_XSSD"));

        if (listValueZXSSD != null) {
            listValueZXSSD.clear();
        }
        // Index i of listValueZXSSD is the display text of listZXSSD entry i;
        // ItemClickSelectListener relies on this when it maps a spinner position back into
        // listZXSSD.
        for (int i = 0; i < listZXSSD.size(); i++) {
            listValueZXSSD.add(listZXSSD.get(i).getStrDtext());
        }
        if (listValueZHKFXFL != null) {
            listValueZHKFXFL.clear();
        }
        // Same index pairing for the ZHKFXFL lists.
        for (int i = 0; i < listZHKFXFL.size(); i++) {
            listValueZHKFXFL.add(listZHKFXFL.get(i).getStrDtext());
        }
    }


    /**
     * Only inflates the row; listeners are attached in onBindViewHolder instead, because they
     * capture the position being bound.
     */
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        LayoutInflater mInflater = LayoutInflater.from(context);
        View view = mInflater.inflate(R.layout.item_one_faimily_one_policy_item_list, viewGroup, false);
        return new MyViewHolder(view);
    }

    /**
     * Runs on every bind of a possibly recycled holder. Order matters: listeners are attached
     * before the widgets are filled, so checkbox and spinner fills pass through their live
     * listeners, while the edit-text fills are wrapped in holder.binding so their watchers ignore
     * them.
     */
    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        // Writes the box state into the row under the key given as title, as X when checked and an
        // empty string when not. It captures this bind's holder and position, and each bind
        // installs fresh instances.
        class MyCheckChangeListener implements CheckBox.OnCheckedChangeListener {
            private String title;

            public MyCheckChangeListener(String title) {
                this.title = title;
            }

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (title.equals("SFYLA")) {
                    list.get(position).put(title, getCheckValue(holder.checkSFYLA, isChecked));
                } else if (title.equals("SFYPJ")) {
                    list.get(position).put(title, getCheckValue(holder.checkSFYPJ, isChecked));
                } else if (title.equals("SFZXLA")) {
                    list.get(position).put(title, getCheckValue(holder.checkSFZXLA, isChecked));
                } else if (title.equals("NRSXBZXD")) {
                    list.get(position).put(title, getCheckValue(holder.checkNRSXBZXD, isChecked));
                } else if (title.equals("FGYCC")) {
                    list.get(position).put(title, getCheckValue(holder.checkFGYCC, isChecked));
                } else if (title.equals("SFDLA")) {
                    list.get(position).put(title, getCheckValue(holder.checkSFDLA, isChecked));
                } else if (title.equals("BDSFQS")) {
                    list.get(position).put(title, getCheckValue(holder.checkBDSFQS, isChecked));
                } else if (title.equals("SFYDF")) {
                    list.get(position).put(title, getCheckValue(holder.checkSFYDF, isChecked));
                } else if (title.equals("ZZPAYBUYOUT")) {
                    list.get(position).put(title, getCheckValue(holder.checkZZPAYBUYOUT, isChecked));
                }
                // Only SFYLA is compared, against the same row of the activity's static listOld,
                // so listOld needs at least as many rows as list. A change to any other box sets
                // update only when SFYLA also differs. Example: listOld SFYLA is empty and the
                // user ticks SFYLA, so the map gets X, true differs from false and update becomes
                // 1; unticking again leaves update at 1, since nothing here resets it.
                if (getSelectedValue(CommonUtils.To_String(list.get(position).get("SFYLA")))
                        != getSelectedValue(CommonUtils.To_String(OneFamilyOnePolicyDetailActivity.listOld.get(position).get("SFYLA")))) {
                    // SFYLA与原始数据的选择情况不同就modify
                    list.get(position).put("update", "1");
                }
            }

        }

        // setOnCheckedChangeListener keeps a single listener, so these replace the ones a recycled
        // holder carried from its previous row.
        holder.checkSFYLA.setOnCheckedChangeListener(new MyCheckChangeListener("SFYLA"));
        holder.checkSFYPJ.setOnCheckedChangeListener(new MyCheckChangeListener("SFYPJ"));
        holder.checkSFZXLA.setOnCheckedChangeListener(new MyCheckChangeListener("SFZXLA"));
        holder.checkNRSXBZXD.setOnCheckedChangeListener(new MyCheckChangeListener("NRSXBZXD"));
        holder.checkFGYCC.setOnCheckedChangeListener(new MyCheckChangeListener("FGYCC"));
        holder.checkSFDLA.setOnCheckedChangeListener(new MyCheckChangeListener("SFDLA"));
        holder.checkBDSFQS.setOnCheckedChangeListener(new MyCheckChangeListener("BDSFQS"));
        holder.checkSFYDF.setOnCheckedChangeListener(new MyCheckChangeListener("SFYDF"));
        holder.checkZZPAYBUYOUT.setOnCheckedChangeListener(new MyCheckChangeListener("ZZPAYBUYOUT"));

        // CompoundButton calls its listener only when the state actually flips, so filling a
        // recycled box whose state differs from this row's runs MyCheckChangeListener, which
        // rewrites the key as X or empty (any non-empty stored value becomes X) and may set
        // update.
        holder.checkSFYLA.setChecked(getSelectedValue(CommonUtils.To_String(list.get(position).get("SFYLA"))));
        holder.checkSFYPJ.setChecked(getSelectedValue(CommonUtils.To_String(list.get(position).get("SFYPJ"))));
        holder.checkSFZXLA.setChecked(getSelectedValue(CommonUtils.To_String(list.get(position).get("SFZXLA"))));
        holder.checkNRSXBZXD.setChecked(getSelectedValue(CommonUtils.To_String(list.get(position).get("NRSXBZXD"))));
        holder.checkFGYCC.setChecked(getSelectedValue(CommonUtils.To_String(list.get(position).get("FGYCC"))));
        holder.checkSFDLA.setChecked(getSelectedValue(CommonUtils.To_String(list.get(position).get("SFDLA"))));
        holder.checkBDSFQS.setChecked(getSelectedValue(CommonUtils.To_String(list.get(position).get("BDSFQS"))));
        holder.checkSFYDF.setChecked(getSelectedValue(CommonUtils.To_String(list.get(position).get("SFYDF"))));
        holder.checkZZPAYBUYOUT.setChecked(getSelectedValue(CommonUtils.To_String(list.get(position).get("ZZPAYBUYOUT"))));

        // A new ArrayAdapter is built on each bind over the shared display-text list.
        ArrayAdapter<String> arr_adapter1 = new ArrayAdapter<String>(context, R.layout.spinner_type, listValueZXSSD);
        holder.spZXSSD.setAdapter(arr_adapter1);
        // Finds the entry whose code (getStrDomva) equals the row's stored ZXSSD and caches its
        // index in the row as indexZXSSD. If codes repeat, the last match wins; if none matches,
        // the key stays absent or keeps an earlier value.
        for (int i = 0; i < listZXSSD.size(); i++) {
            if (CommonUtils.To_String(list.get(position).get("ZXSSD")).equals(listZXSSD.get(i).getStrDomva())) {
                list.get(position).put("indexZXSSD", i);
            }
        }

        ArrayAdapter<String> arr_adapter2 = new ArrayAdapter<String>(context, R.layout.spinner_type, listValueZHKFXFL);
        holder.spZHKFXFL.setAdapter(arr_adapter2);
        for (int i = 0; i < listZHKFXFL.size(); i++) {
            if (CommonUtils.To_String(list.get(position).get("ZHKFXFL")).equals(listZHKFXFL.get(i).getStrDomva())) {
                list.get(position).put("indexZHKFXFL", i);
            }
        }

        // setOnItemSelectedListener keeps one listener per spinner, so this replaces the previous
        // row's listener with one bound to this position.
        holder.spZXSSD.setOnItemSelectedListener(new ItemClickSelectListener(holder.spZXSSD, holder, position));
        holder.spZHKFXFL.setOnItemSelectedListener(new ItemClickSelectListener(holder.spZHKFXFL, holder, position));

        // Applied after the listener is set, so a selection change reaches
        // ItemClickSelectListener, which compares keys before overwriting the stored code. With no
        // cached index the spinner keeps whatever selection it already had.
        if (list.get(position).get("indexZXSSD") != null) {
            holder.spZXSSD.setSelection(CommonUtils.To_Int(list.get(position).get("indexZXSSD")));
        }
        if (list.get(position).get("indexZHKFXFL") != null) {
            holder.spZHKFXFL.setSelection(CommonUtils.To_Int(list.get(position).get("indexZHKFXFL")));
        }

        // The tag records which row each edit belongs to in this bind; MyTextWatcher and the fills
        // below read it back through CommonUtils.To_Int.
        holder.editZZCTS.setTag(position);
        holder.editYTJTS.setTag(position);
        holder.editRJGSS.setTag(position);
        holder.editDSFKY.setTag(position);
        holder.editKTJTS.setTag(position);
        holder.editKTBCS.setTag(position);
        holder.editQSBDE.setTag(position);
        holder.editZPJJE.setTag(position);
        holder.editYZXCC.setTag(position);
        holder.editDLAYQJE.setTag(position);
        holder.editYCFWZXCLJE.setTag(position);
        holder.editYDJWZXJE.setTag(position);
        holder.editYCFWZXTDJE.setTag(position);
        holder.editZZBUYOUT_T.setTag(position);

        // Copies its EditText's text into the row under the title key; only afterTextChanged does
        // any work.
        class MyTextWatcher implements TextWatcher {
            private String title;

            public MyTextWatcher(String title) {
                this.title = title;
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void afterTextChanged(Editable s) {
                if (s != null && !holder.binding) {
                    // Any text change made outside bind marks the row modified, even if the text
                    // ends up equal to the original.
                    list.get(position).put("update","1");    // 有改动过就modify
                    // The target row comes from the edit's tag, which equals this bind's position,
                    // and the text is stored through CommonUtils.To_String as typed.
                    if (title.equals("ZZCTS")) {
                        list.get(CommonUtils.To_Int(holder.editZZCTS.getTag())).put(title, CommonUtils.To_String(holder.editZZCTS.getText()));
                    } else if (title.equals("YTJTS")) {
                        list.get(CommonUtils.To_Int(holder.editYTJTS.getTag())).put(title, CommonUtils.To_String(holder.editYTJTS.getText()));
                    } else if (title.equals("RJGSS")) {
                        list.get(CommonUtils.To_Int(holder.editRJGSS.getTag())).put(title, CommonUtils.To_String(holder.editRJGSS.getText()));
                    } else if (title.equals("DSFKY")) {
                        list.get(CommonUtils.To_Int(holder.editDSFKY.getTag())).put(title, CommonUtils.To_String(holder.editDSFKY.getText()));
                    } else if (title.equals("KTJTS")) {
                        list.get(CommonUtils.To_Int(holder.editKTJTS.getTag())).put(title, CommonUtils.To_String(holder.editKTJTS.getText()));
                    } else if (title.equals("KTBCS")) {
                        list.get(CommonUtils.To_Int(holder.editKTBCS.getTag())).put(title, CommonUtils.To_String(holder.editKTBCS.getText()));
                    } else if (title.equals("QSBDE")) {
                        list.get(CommonUtils.To_Int(holder.editQSBDE.getTag())).put(title, CommonUtils.To_String(holder.editQSBDE.getText()));
                    } else if (title.equals("ZPJJE")) {
                        list.get(CommonUtils.To_Int(holder.editZPJJE.getTag())).put(title, CommonUtils.To_String(holder.editZPJJE.getText()));
                    } else if (title.equals("YZXCC")) {
                        list.get(CommonUtils.To_Int(holder.editYZXCC.getTag())).put(title, CommonUtils.To_String(holder.editYZXCC.getText()));
                    } else if (title.equals("DLAYQJE")) {
                        list.get(CommonUtils.To_Int(holder.editDLAYQJE.getTag())).put(title, CommonUtils.To_String(holder.editDLAYQJE.getText()));
                    } else if (title.equals("YCFWZXCLJE")) {
                        list.get(CommonUtils.To_Int(holder.editYCFWZXCLJE.getTag())).put(title, CommonUtils.To_String(holder.editYCFWZXCLJE.getText()));
                    } else if (title.equals("YDJWZXJE")) {
                        list.get(CommonUtils.To_Int(holder.editYDJWZXJE.getTag())).put(title, CommonUtils.To_String(holder.editYDJWZXJE.getText()));
                    } else if (title.equals("YCFWZXTDJE")) {
                        list.get(CommonUtils.To_Int(holder.editYCFWZXTDJE.getTag())).put(title, CommonUtils.To_String(holder.editYCFWZXTDJE.getText()));
                    } else if (title.equals("ZZBUYOUT_T")) {
                        list.get(CommonUtils.To_Int(holder.editZZBUYOUT_T.getTag())).put(title, CommonUtils.To_String(holder.editZZBUYOUT_T.getText()));
                    }
                }
            }
        }

        // Needed because addTextChangedListener adds rather than replaces: without removing the
        // old watcher, a recycled edit would keep firing watchers from earlier binds, each marking
        // its own captured row as updated.
        replaceWatcher(holder, holder.editZZCTS, new MyTextWatcher("ZZCTS"));
        replaceWatcher(holder, holder.editYTJTS, new MyTextWatcher("YTJTS"));
        replaceWatcher(holder, holder.editRJGSS, new MyTextWatcher("RJGSS"));
        replaceWatcher(holder, holder.editDSFKY, new MyTextWatcher("DSFKY"));
        replaceWatcher(holder, holder.editKTJTS, new MyTextWatcher("KTJTS"));
        replaceWatcher(holder, holder.editKTBCS, new MyTextWatcher("KTBCS"));
        replaceWatcher(holder, holder.editQSBDE, new MyTextWatcher("QSBDE"));
        replaceWatcher(holder, holder.editZPJJE, new MyTextWatcher("ZPJJE"));
        replaceWatcher(holder, holder.editYZXCC, new MyTextWatcher("YZXCC"));
        replaceWatcher(holder, holder.editDLAYQJE, new MyTextWatcher("DLAYQJE"));
        replaceWatcher(holder, holder.editYCFWZXCLJE, new MyTextWatcher("YCFWZXCLJE"));
        replaceWatcher(holder, holder.editYDJWZXJE, new MyTextWatcher("YDJWZXJE"));
        replaceWatcher(holder, holder.editYCFWZXTDJE, new MyTextWatcher("YCFWZXTDJE"));
        replaceWatcher(holder, holder.editZZBUYOUT_T, new MyTextWatcher("ZZBUYOUT_T"));

        // Read-only fields; ZYQJE passes through CommonUtils.to_PlainString like the amount edits
        // below.
        holder.txtZOBJECT_ID.setText(CommonUtils.To_String(list.get(position).get("ZOBJECT_ID")));
        holder.txtZFICCONT_NO.setText(CommonUtils.To_String(list.get(position).get("ZFICCONT_NO")));
        holder.txtZYQJE.setText(CommonUtils.to_PlainString(CommonUtils.To_String(list.get(position).get("ZYQJE"))));
        holder.txtEQUNR.setText(CommonUtils.To_String(list.get(position).get("EQUNR")));
        holder.txtITEM_NO.setText(CommonUtils.To_String(list.get(position).get("ITEM_NO")));
        holder.txtEQQTY.setText(CommonUtils.To_String(list.get(position).get("EQQTY")));

        // afterTextChanged runs for these setText calls too, but skips its work while binding.
        holder.binding = true;
        // Reads each value through the tag set above, which at this point equals position.
        holder.editZZCTS.setText(CommonUtils.To_String(list.get(CommonUtils.To_Int(holder.editZZCTS.getTag())).get("ZZCTS")));
        holder.editYTJTS.setText(CommonUtils.To_String(list.get(CommonUtils.To_Int(holder.editYTJTS.getTag())).get("YTJTS")));
        holder.editRJGSS.setText(CommonUtils.To_String(list.get(CommonUtils.To_Int(holder.editRJGSS.getTag())).get("RJGSS")));
        holder.editDSFKY.setText(CommonUtils.To_String(list.get(CommonUtils.To_Int(holder.editDSFKY.getTag())).get("DSFKY")));
        holder.editKTJTS.setText(CommonUtils.To_String(list.get(CommonUtils.To_Int(holder.editKTJTS.getTag())).get("KTJTS")));
        holder.editKTBCS.setText(CommonUtils.To_String(list.get(CommonUtils.To_Int(holder.editKTBCS.getTag())).get("KTBCS")));
        holder.editQSBDE.setText(CommonUtils.to_PlainString(CommonUtils.To_String(list.get(CommonUtils.To_Int(holder.editQSBDE.getTag())).get("QSBDE"))));
        holder.editZPJJE.setText(CommonUtils.to_PlainString(CommonUtils.To_String(list.get(CommonUtils.To_Int(holder.editZPJJE.getTag())).get("ZPJJE"))));
        holder.editYZXCC.setText(CommonUtils.to_PlainString(CommonUtils.To_String(list.get(CommonUtils.To_Int(holder.editYZXCC.getTag())).get("YZXCC"))));
        holder.editDLAYQJE.setText(CommonUtils.to_PlainString(CommonUtils.To_String(list.get(CommonUtils.To_Int(holder.editDLAYQJE.getTag())).get("DLAYQJE"))));
        holder.editYCFWZXCLJE.setText(CommonUtils.to_PlainString(CommonUtils.To_String(list.get(CommonUtils.To_Int(holder.editYCFWZXCLJE.getTag())).get("YCFWZXCLJE"))));
        holder.editYDJWZXJE.setText(CommonUtils.to_PlainString(CommonUtils.To_String(list.get(CommonUtils.To_Int(holder.editYDJWZXJE.getTag())).get("YDJWZXJE"))));
        holder.editYCFWZXTDJE.setText(CommonUtils.to_PlainString(CommonUtils.To_String(list.get(CommonUtils.To_Int(holder.editYCFWZXTDJE.getTag())).get("YCFWZXTDJE"))));
        holder.editZZBUYOUT_T.setText(CommonUtils.To_String(list.get(CommonUtils.To_Int(holder.editZZBUYOUT_T.getTag())).get("ZZBUYOUT_T")));
        // Cleared only after all fourteen fills, so later typing by the user reaches the watchers
        // again.
        holder.binding = false;
    }

    /**
     * Tracks one watcher per EditText in the holder's map: put returns the watcher from the
     * previous bind, which is detached before the new one is added. On a holder's first bind put
     * returns null and only the add happens.
     */
    private void replaceWatcher(MyViewHolder holder, EditText edit, TextWatcher watcher) {
        TextWatcher old = holder.watchers.put(edit, watcher);
        if (old != null) {
            edit.removeTextChangedListener(old);
        }
        edit.addTextChangedListener(watcher);
    }

    /**
     * Reads the caller's list size live, so the caller has to notify the adapter after adding or
     * removing rows.
     */
    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Holds a row's widgets, looked up once per inflated view, together with the per-holder state
     * that the bind logic needs.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {

        int tag;
        /**
         * The watcher currently attached to each EditText, kept so that replaceWatcher can detach
         * it on the next bind.
         */
        Map<EditText, TextWatcher> watchers = new HashMap<>();
        /**
         * True while onBindViewHolder writes the edit texts; MyTextWatcher checks it to ignore
         * those programmatic changes.
         */
        boolean binding;
        public int getTag() {
            return tag;
        }

        public void setTag(int tag) {
            this.tag = tag;
        }

        private TextView txtZOBJECT_ID;
        private TextView txtZFICCONT_NO;
        private TextView txtZYQJE;
        private TextView txtEQUNR;
        private TextView txtITEM_NO;
        private TextView txtEQQTY;
        private EditText editZZCTS;
        private EditText editYTJTS;
        private EditText editRJGSS;
        private EditText editDSFKY;
        private EditText editKTJTS;
        private EditText editKTBCS;
        private CheckBox checkSFYLA;
        private CheckBox checkSFYPJ;
        private CheckBox checkSFZXLA;
        private CheckBox checkNRSXBZXD;
        private CheckBox checkFGYCC;
        private CheckBox checkSFDLA;
        private CheckBox checkBDSFQS;
        private CheckBox checkSFYDF;
        private CheckBox checkZZPAYBUYOUT;
        private EditText editQSBDE;
        private EditText editZPJJE;
        private EditText editYZXCC;
        private EditText editDLAYQJE;
        private EditText editYCFWZXCLJE;
        private EditText editYDJWZXJE;
        private EditText editYCFWZXTDJE;
        private Spinner spZHKFXFL;
        private Spinner spZXSSD;
        private EditText editZZBUYOUT_T;
        private LinearLayout layoutZHKFXFL, layoutZXSSD;

        /**
         * Each id has to exist in item_one_faimily_one_policy_item_list; findViewById returns null
         * otherwise and the bind fails on first use of that field.
         */
        public MyViewHolder(View view) {
            super(view);

            txtZOBJECT_ID = view.findViewById(R.id.txtZOBJECT_ID);
            txtZFICCONT_NO = view.findViewById(R.id.txtZFICCONT_NO);
            txtZYQJE = view.findViewById(R.id.txtZYQJE);
            txtEQUNR = view.findViewById(R.id.txtEQUNR);
            txtITEM_NO = view.findViewById(R.id.txtITEM_NO);
            txtEQQTY = view.findViewById(R.id.txtEQQTY);
            editZZCTS = view.findViewById(R.id.editZZCTS);
            editYTJTS = view.findViewById(R.id.editYTJTS);
            editRJGSS = view.findViewById(R.id.editRJGSS);
            editDSFKY = view.findViewById(R.id.editDSFKY);
            editKTJTS = view.findViewById(R.id.editKTJTS);
            editKTBCS = view.findViewById(R.id.editKTBCS);
            checkSFYLA = view.findViewById(R.id.checkSFYLA);
            checkSFYPJ = view.findViewById(R.id.checkSFYPJ);
            checkSFZXLA = view.findViewById(R.id.checkSFZXLA);
            checkNRSXBZXD = view.findViewById(R.id.checkNRSXBZXD);
            checkFGYCC = view.findViewById(R.id.checkFGYCC);
            checkSFDLA = view.findViewById(R.id.checkSFDLA);
            checkBDSFQS = view.findViewById(R.id.checkBDSFQS);
            checkSFYDF = view.findViewById(R.id.checkSFYDF);
            checkZZPAYBUYOUT = view.findViewById(R.id.checkZZPAYBUYOUT);
            editQSBDE = view.findViewById(R.id.editQSBDE);
            editZPJJE = view.findViewById(R.id.editZPJJE);
            editYZXCC = view.findViewById(R.id.editYZXCC);
            editDLAYQJE = view.findViewById(R.id.editDLAYQJE);
            editYCFWZXCLJE = view.findViewById(R.id.editYCFWZXCLJE);
            editYDJWZXJE = view.findViewById(R.id.editYDJWZXJE);
            editYCFWZXTDJE = view.findViewById(R.id.editYCFWZXTDJE);
            spZHKFXFL = view.findViewById(R.id.spZHKFXFL);
            spZXSSD = view.findViewById(R.id.spZXSSD);
            editZZBUYOUT_T = view.findViewById(R.id.editZZBUYOUT_T);
            layoutZHKFXFL = view.findViewById(R.id.layoutZHKFXFL);
            layoutZXSSD = view.findViewById(R.id.layoutZXSSD);
        }
    }

    /**
     * Treats any non-empty string as selected, not only X; a null argument also returns true,
     * because "".equals(null) is false.
     */
    public boolean getSelectedValue(String strValue) {
        // 值非空则为选择
        if ("".equals(strValue)) {
            return false;
        } else {
            return true;
        }
    }

    public void setCheckValue(CheckBox checkBox, String value) {
        if ("".equals(value)) {
            checkBox.setChecked(true);
        } else {
            checkBox.setChecked(false);
        }
    }

    /**
     * Produces the two values getSelectedValue reads back: X maps to true and the empty string to
     * false.
     */
    public String getCheckValue(CheckBox checkBox, boolean isChecked) {
        // 值为X则为选择
        if (isChecked) {
            return "X";
        } else {
            return "";
        }

    }


    /**
     * Shared by both spinners; it tells them apart by identity against holder.spZXSSD, so any
     * other spinner falls into the ZHKFXFL branch.
     */
    private class ItemClickSelectListener implements AdapterView.OnItemSelectedListener {
        Spinner spinner;
        MyViewHolder holder;
        int position;

        public ItemClickSelectListener(Spinner spinner, MyViewHolder holder, int position) {
            this.spinner = spinner;
            this.holder = holder;
            this.position = position;
        }

        @Override
        public void onItemSelected(AdapterView<?> parent, View vi, int itemPosition, long id) {

            if (holder.spZXSSD == spinner) {
                // Compares the key for the spinner's current item with the stored code, marks the
                // row when they differ, then stores the key of entry itemPosition. Example: stored
                // ZXSSD matches entry 2 and the user picks entry 4, so the keys differ, update
                // becomes 1 and ZXSSD takes entry 4's key.
                if (!CommonUtils.getDropKey(CommonUtils.To_String(holder.spZXSSD.getSelectedItem()), listZXSSD).equals(CommonUtils.To_String(list.get(position).get("ZXSSD")))) {
                    list.get(position).put("update", "1");    // 有改动过就modify
                }
                // itemPosition indexes listZXSSD directly, which holds because the spinner's
                // adapter is built over listValueZXSSD in the same order.
                list.get(position).put("ZXSSD", CommonUtils.getDropKey(listZXSSD.get(itemPosition).getStrDtext(), listZXSSD));
            } else {
                // Same check and store for ZHKFXFL against listZHKFXFL.
                if (!CommonUtils.getDropKey(CommonUtils.To_String(holder.spZHKFXFL.getSelectedItem()), listZHKFXFL).equals(CommonUtils.To_String(list.get(position).get("ZHKFXFL")))) {
                    list.get(position).put("update", "1");    // 有改动过就modify
                }
                list.get(position).put("ZHKFXFL", CommonUtils.getDropKey(listZHKFXFL.get(itemPosition).getStrDtext(), listZHKFXFL));
            }

        }

        /**
         * When the selection is cleared, the stored code stays as it is.
         */
        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    }
}
