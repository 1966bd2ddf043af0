/*
 * Binds a list of Address records to rows and lets the user make an address the default, edit it,
 * delete it, or tap it to return its id to the calling screen. A position-indexed map of checked
 * flags and a selectedPosition index are shared by getView, deleteAddress and setDefaultAddress,
 * and each of them reads and rewrites this state. Making an address the default runs three
 * AddressDao calls in order: find the current default's id, clear it, then set the new id. The row
 * ticks change only after the last of those calls reports through onEmpty. The context passed in
 * must be an Activity, because the constructor casts it and the click handlers use it to start or
 * finish screens.
 */
package com.bratetor.zhongyujiaoyu.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratetor.zhongyujiaoyu.ApiClient;
import com.bratetor.zhongyujiaoyu.R;
import com.bratetor.zhongyujiaoyu.activity.NewAddressActivity;
import com.bratetor.zhongyujiaoyu.callback.CountCallback;
import com.bratetor.zhongyujiaoyu.callback.MessageCallback;
import com.bratetor.zhongyujiaoyu.d.AddressDao;
import com.bratetor.zhongyujiaoyu.model.Address;
import com.bratetor.zhongyujiaoyu.widget.LoadingView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddressAdapter extends BaseAdapter {


    private List<Address> addresses;
    private Context context;
    private Activity activity;
    private Dialog dialog;
    private AddressDao addressService;

    /**
     * Keyed by list position, not by address id, and true marks the row whose box is ticked. Any
     * removal shifts the positions, so the whole map has to be rebuilt, which deleteAddress does.
     */
    private Map<Integer,Boolean> checkedStates = new HashMap<Integer, Boolean>();
    /**
     * Index of the row last bound with defadd "1", or -1 when none is known. getView sets it, and
     * deleteAddress shifts or clears it.
     */
    private int selectedPosition = -1;
    /**
     * Holds the id to promote while the find and clear calls are still running, and the innermost
     * callback reads it.
     */
    private String pendingDefaultId;
    private int initialPosition = 0;
    private LoadingView loadingView;

    public AddressAdapter(Context context,List<Address> addresses) {
        this.context = context;
        this.addresses = addresses;
        // Seeds every index as unchecked, so checkedStates.get(position) in getView has an entry
        // to unbox for each address present at construction.
        for(int i = 0; i<addresses.size(); i++) {
            checkedStates.put(i,false);
        }

        addressService = ApiClient.getInstance().getAddressDao();
        // The cast means any Context that is not an Activity throws ClassCastException here.
        activity = (Activity)context;
    }

    @Override
    public int getCount() {
        return addresses.size();
    }

    @Override
    public Object getItem(int position) {
        return this.addresses.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // Final so that the listeners created below act on this row's address even after the row
        // is rebound.
        final Address address = this.addresses.get(position);

        final AddressViewHolder holder;
        // The ListView recycles row views, and the holder stored as the tag lets the child lookups
        // run once per inflated row.
        if(null == convertView) {
            holder = new AddressViewHolder();
            convertView = LayoutInflater.from(this.context).inflate(R.layout.listview_address_item,null);
            holder.defaultCheckBox = (CheckBox) convertView.findViewById(R.id.checkbox);
            holder.editIcon = (ImageView) convertView.findViewById(R.id.iv_compile);
            holder.deleteIcon = (ImageView) convertView.findViewById(R.id.iv_del);
            holder.nameView = (TextView) convertView.findViewById(R.id.name);
            holder.phoneView = (TextView) convertView.findViewById(R.id.et_phone);
            holder.addressView = (TextView) convertView.findViewById(R.id.tv_address);
            convertView.setTag(holder);
        }else {
            holder = (AddressViewHolder) convertView.getTag();
        }

        holder.nameView.setText(address.getName());
        holder.phoneView.setText(address.getPhone());
        // The address and postcode are joined with no separator between them.
        holder.addressView.setText(address.getAddress()+address.getPostcode());

        Log.e("id....", String.valueOf(address.getId()));

        /**this code to update view **/
        if(address.getDefadd().equals("1")) {
            // A row whose address is flagged "1" is forced to ticked and recorded as
            // selectedPosition each time it is bound. Binding never unticks a row, so the map
            // entry for an old default has to be cleared elsewhere.
            checkedStates.put(position,true);
            this.selectedPosition = position;
        }
        // The tick always comes from the map, never from the state of the recycled checkbox.
        holder.defaultCheckBox.setChecked(checkedStates.get(position));

        holder.defaultCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A CheckBox toggles itself before onClick runs, so an already-ticked box is set
                // back to ticked and the default can't be removed by tapping it. Tapping an
                // unticked box asks for confirmation first.
                if(checkedStates.get(position))
                {
                    holder.defaultCheckBox.setChecked(true);
                    notifyDataSetChanged();
                }else {
                    AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(AddressAdapter.this.context);
                    dialogBuilder.setTitle(R.string.defalset);
                    dialogBuilder.setMessage(R.string.setdefal);
                    dialogBuilder.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The local record is flagged "1" before the server calls, so the next
                            // bind of this row ticks it and sets selectedPosition to this row.
                            address.setDefadd("1");
                            setDefaultAddress(String.valueOf(address.getId()),position,holder);
                            // Dismissal goes through the shared dialog field, which refers to the
                            // dialog created most recently by any row.
                            AddressAdapter.this.dialog.dismiss();
                        }
                    });
                    dialogBuilder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            AddressAdapter.this.dialog.dismiss();
                        }
                    });
                    // Stored in the field so the button handlers above can reach it.
                    dialog = dialogBuilder.create();
                    dialog.setCancelable(true);
                    // The back key can still close the dialog, but touches outside it cannot.
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show();
                }
            }
        });


        /**this code to editIcon **/
        holder.editIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the edit screen, passing the whole Address as a Serializable extra under
                // "addressinfo".
                Intent intent = new Intent(activity, NewAddressActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("addressinfo",address);
                intent.putExtras(bundle);
                activity.startActivity(intent);
            }
        });

        /**this code to deleteIcon the address **/
        holder.deleteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(AddressAdapter.this.context);
                dialogBuilder.setTitle(R.string.deladdress);
                dialogBuilder.setMessage(R.string.suredel);
                dialogBuilder.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AddressAdapter.this.dialog.dismiss();
                        // The dialog is dismissed before the asynchronous delete starts. The list
                        // itself changes only in the delete callback's onEmpty.
                        deleteAddress(String.valueOf(address.getId()),position);
                    }
                });
                dialogBuilder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AddressAdapter.this.dialog.dismiss();
                    }
                });
                dialog = dialogBuilder.create();
                dialog.setCancelable(true);
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
            }
        });

        // Tapping the row body sends the id back as a string with result code 1 and closes the
        // screen.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                Log.e("id",String.valueOf(address.getId()));
                intent.putExtra("id", String.valueOf(address.getId()));
                activity.setResult(1,intent);
                activity.finish();
            }
        });

        return convertView;
    }



    private void deleteAddress(String id, final int position) {

        // Only onEmpty updates the list and the map, so a call that ends in onMessage leaves both
        // unchanged.
        addressService.deleteAddress(id, new MessageCallback() {
            @Override
            public void onEmpty() {
                // Removing a row shifts every later row down by one, so the branches below rebuild
                // the map and move the selection to match.
                addresses.remove(position);
                // A default that sits before the removed row keeps its index.
                if(selectedPosition < position) {
                    checkedStates.clear();
                    for(int i = 0; i<addresses.size(); i++) {
                        checkedStates.put(i,false);
                    }
                    checkedStates.put(selectedPosition,true);
                } else if(selectedPosition == position) {
                    // Removing the default row itself leaves no row ticked.
                    selectedPosition = -1;
                    checkedStates.clear();
                    for(int i = 0; i<addresses.size(); i++) {
                        checkedStates.put(i,false);
                    }
                } else if(selectedPosition > position) {
                    // A default after the removed row moves up by one. For example, with the
                    // default at 4, deleting row 2 moves it to 3.
                    selectedPosition--;
                    checkedStates.clear();
                    for(int i = 0; i<addresses.size(); i++) {
                        checkedStates.put(i,false);
                    }
                    checkedStates.put(selectedPosition,true);
                }

                // Once the last address is gone, result code 2 with "noAddress" is set for the
                // caller. The screen stays open.
                if(addresses.size() == 0) {
                    Intent intent = new Intent();
                    intent.putExtra("id","noAddress");
                    activity.setResult(2,intent);
                }
                notifyDataSetChanged();
            }

            @Override
            public void onMessage(String message) {

            }
        });

    }

    /**
     * this code to find the current DefaultAddressId and then set new address to be defaultAddress
     */
    private void setDefaultAddress(String id, final int position, final AddressViewHolder holder) {

        this.pendingDefaultId = id;

        // Each step starts only from the previous step's callback. The id of the current default
        // arrives through onCount, that id is cleared, and then pendingDefaultId is set as the
        // default.
        addressService.findDefaultAddressId(new CountCallback() {
            @Override
            public void onCount(int count) {
                // The value delivered to onCount is passed on as the id of the default to clear.
                addressService.clearDefaultAddress(String.valueOf(count), new MessageCallback() {
                    @Override
                    public void onEmpty() {
                        addressService.setDefaultAddress(pendingDefaultId, new MessageCallback() {
                            @Override
                            public void onEmpty() {
                                // Every position is unticked and only the tapped one is ticked, so
                                // the old default's box clears on the next bind.
                                for(int i = 0; i<addresses.size(); i++) {
                                    checkedStates.put(i,false);
                                }
                                checkedStates.put(position,true);
                                // The old default is flagged "0" so binding stops re-ticking it,
                                // and this is skipped when selectedPosition is -1.
                                // selectedPosition itself is updated when the new default's row is
                                // bound.
                                if(selectedPosition >= 0) {
                                    addresses.get(selectedPosition).setDefadd("0");
                                }
                                notifyDataSetChanged();
                            }

                            @Override
                            public void onMessage(String message) {

                            }
                        });
                    }

                    @Override
                    public void onMessage(String message) {

                    }
                });
            }
        });

    }


    /**
     * Caches the child views of one row so that rebinding a recycled row skips the lookups.
     */
    public static class AddressViewHolder {
        // 收件人
        private TextView nameView;
        // 收件人电话
        private TextView phoneView;
        // 配送地址
        private TextView addressView;
        // 备用地址
        private TextView spareView;
        // 选中框
        private CheckBox defaultCheckBox;
        // 编辑按钮
        private ImageView editIcon;
        // 删除按钮
        private ImageView deleteIcon;
    }

}
