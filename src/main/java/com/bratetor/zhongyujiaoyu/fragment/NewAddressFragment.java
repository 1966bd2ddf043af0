/*
 * Shows a form for creating or editing an address and saves it through the AddressDao.
 * onCreateView installs the save action, binds the four EditTexts and copies any passed Address
 * into them. Only after that does it attach the length watchers, so prefilled text is not trimmed
 * until the user edits that field. Saving runs the field checks in order and stops at the first
 * failure with a toast. It then updates the passed address or inserts a new one, and finishes the
 * host activity when the DAO reports onEmpty.
 */
package com.bratetor.zhongyujiaoyu.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.bratetor.zhongyujiaoyu.ApiClient;
import com.bratetor.zhongyujiaoyu.R;
import com.bratetor.zhongyujiaoyu.callback.MessageCallback;
import com.bratetor.zhongyujiaoyu.chat.ToastUtil;
import com.bratetor.zhongyujiaoyu.chat.ImUserProfileHelper;
import com.bratetor.zhongyujiaoyu.d.AddressDao;
import com.bratetor.zhongyujiaoyu.model.Address;

public class NewAddressFragment extends BaseMyFragment {

    /**
     * Bundle key for the Address handed to newInstance; loadAddressInfo and saveAddress read it
     * back, and whether it holds a value decides update versus insert.
     */
    public  static final String addressInfoKey="addressinfo";
    private AddressDao addressService;
    private EditText nameEdit;
    private EditText phoneEdit;
    private EditText provinceEdit;
    private EditText detailEdit;
    /**
     * The address being edited: taken from the arguments in loadAddressInfo, or created at save
     * time when none was passed.
     */
    private Address address;





    /**
     * Passing null stores no address, which leaves the form empty and makes saveAddress insert
     * instead of update.
     */
    public static NewAddressFragment newInstance(Address address) {
        Bundle args = new Bundle();
        args.putSerializable(addressInfoKey, address);

        NewAddressFragment fragment = new NewAddressFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView=inflater.inflate(R.layout.fragment_newadress,container,false);
        setupToolbar(rootView, getString(R.string.newaddress),R.id.toolbar);
        setupSaveButton();
        bindViews(rootView);
        // bindViews must run first because loadAddressInfo writes into the EditTexts it looks up.
        loadAddressInfo();
        addTextWatchers();
        return rootView;
    }

    private void addTextWatchers() {
        // Each field gets its own watcher with its own character cap.
        nameEdit.addTextChangedListener(new TextLengthWatcher(5, nameEdit));
        phoneEdit.addTextChangedListener(new TextLengthWatcher(11, phoneEdit));
        provinceEdit.addTextChangedListener(new TextLengthWatcher(10, provinceEdit));
        detailEdit.addTextChangedListener(new TextLengthWatcher(40, detailEdit));
    }





    private void setupSaveButton() {

        // The toolbar menu view is relabelled as the save action, and a tap runs the whole
        // validation in saveAddress.
        showMenu().setText(getString(R.string.save));
        showMenu().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveAddress();
            }
        });
    }




    @Override
    public void setupToolbar(View rootView, String title,int id) {
        super.setupToolbar(rootView,title,id);
    }


    private void bindViews(View rootView){
        // The DAO is fetched here, so saveAddress relies on onCreateView having run.
        addressService= ApiClient.getInstance().getAddressDao();
        nameEdit=(EditText) rootView.findViewById(R.id.et_name);
        phoneEdit=(EditText) rootView.findViewById(R.id.et_phone);
        provinceEdit=(EditText) rootView.findViewById(R.id.et_prov);
        detailEdit=(EditText) rootView.findViewById(R.id.et_detal);
    }
    private void  loadAddressInfo(){
        // Fields are filled only when an address was passed; otherwise they stay empty and address
        // stays null.
        if (getArguments().getSerializable(addressInfoKey)!=null){
            address=(Address) getArguments().getSerializable(addressInfoKey);
            nameEdit.setText(address.getName());
            phoneEdit.setText(address.getPhone());
            // provinceEdit carries the address property and detailEdit carries the postcode
            // property; saveAddress writes them back the same way.
            provinceEdit.setText(address.getAddress());
            detailEdit.setText(address.getPostcode());
        }
    }

    /**
     * Checks run in a fixed order: empty name, empty phone, phone rejected by isValidPhone, empty
     * province, empty detail. Only an exact empty string counts as empty, so text made only of
     * spaces passes.
     */
    private void saveAddress(){
        if (nameEdit.getText().toString().equals("")){
            ToastUtil.showText(getActivity(),getString(R.string.empty_name));
            return;
        }
        if (phoneEdit.getText().toString().equals("")){
            ToastUtil.showText(getActivity(),getString(R.string.phone_empty));
            return;
        }
        if (!ImUserProfileHelper.isValidPhone(phoneEdit.getText().toString())){
            ToastUtil.showText(getActivity(),getString(R.string.phone_right));
            return;
        }
        if (provinceEdit.getText().toString().equals("")){
            ToastUtil.showText(getActivity(),getString(R.string.empty_prov));
            return;
        }
        if (detailEdit.getText().toString().equals("")){
            ToastUtil.showText(getActivity(),getString(R.string.empty_address));
            return;
        }
        // Reusing the passed object means an update sends whatever other fields that Address
        // already carried.
        if (address==null) address=new Address();
        address.setName(nameEdit.getText().toString());
        address.setPhone(phoneEdit.getText().toString());
        address.setAddress(provinceEdit.getText().toString());
        address.setPostcode(detailEdit.getText().toString());
        // The arguments, not the address field, choose the path, because address is non-null on
        // both paths by now.
        if (getArguments().getSerializable(addressInfoKey)!=null){
            addressService.updateAddress(address, new MessageCallback() {
                @Override
                public void onEmpty() {
                    // Only onEmpty closes the screen; onMessage does nothing, so after any other
                    // reply the form stays open.
                    getActivity().finish();
                }

                @Override
                public void onMessage(String message) {

                }
            });
        }else {
            addressService.insertAddress(address, new MessageCallback() {
                @Override
                public void onEmpty() {
                    getActivity().finish();
                }

                @Override
                public void onMessage(String message) {

                }
            });
        }



    }


    /**
     * Caps one EditText at maxLength characters, keeps the cursor where it was when possible, and
     * toasts the limit.
     */
    class TextLengthWatcher implements TextWatcher {
        private int maxLength;
        private EditText editText;

        public TextLengthWatcher(int maxLength, EditText editText) {
            this.maxLength = maxLength;
            this.editText = editText;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {

            /** 得到输入框中的文本 */
            Editable tempEditable = editText.getText();

            /** 如果文本超出最大长度 */
            if (tempEditable.length() > maxLength) {

                /** 获取光标位置 */
                int tempSelection = Selection.getSelectionEnd(tempEditable);

                /** 重写设置输入框中的文本 */
                String text = tempEditable.toString().substring(0, maxLength);

                // setText fires afterTextChanged again, but the new length is at most maxLength,
                // so that call does nothing.
                editText.setText(text);
                // setText replaces the content, so the Editable is fetched again before the cursor
                // is placed.
                tempEditable = editText.getText();

                /** 新文本长度 */
                int newLen = tempEditable.length();

                // Example with maxLength 5: typing a sixth character at the end leaves the cursor
                // at 6, the text is cut to 5, so the cursor clamps to 5. An edit with the cursor
                // at 3 keeps it at 3.
                if (tempSelection > newLen) {

                    tempSelection = tempEditable.length();
                }

                /** 恢复光标以前的位置 */
                Selection.setSelection(tempEditable, tempSelection);

                // The et_maxlenth string is formatted with the cap, so the toast names the actual
                // limit.
                String str = String.format(NewAddressFragment.this.getString(R.string.et_maxlenth), maxLength);

                ToastUtil.showText(NewAddressFragment.this.getActivity(), str);
            }
        }

    }

}
