/*
 * Lists installed apps with an icon, name and a lock or unlock badge, and toggles an app's lock
 * when its row is tapped. The locked package names are read once from TinyDB under the key
 * list_app_lock into appLocks. Each tap edits that in-memory list and writes the whole list back
 * under the same key. Binding checks each row's package name against appLocks, and a tap redraws
 * every row so the badge follows the new state.
 */
package com.torronia.pascodescreenlock.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torronia.pascodescreenlock.R;
import com.torronia.pascodescreenlock.model.AppInfo;
import com.torronia.pascodescreenlock.utils.TinyDB;

import java.util.ArrayList;

public class AppLockAdapter extends RecyclerView.Adapter<AppLockAdapter.ViewHolder>{

    private Context context;
    private ArrayList<AppInfo> appInfos;

    /**
     * Package names of locked apps. This list is the only source the badges read, and it is not
     * reread after construction.
     */
    private ArrayList<String> appLocks;
    private TinyDB tinyDB;

    public AppLockAdapter(Context context, ArrayList<AppInfo> appInfos) {
        this.context = context;
        this.appInfos = appInfos;
        tinyDB = new TinyDB(context);
        appLocks = tinyDB.getListString("list_app_lock");

    }

    /**
     * Replaces the app rows and redraws them all; appLocks is left unchanged.
     */
    public void setAppInfos(ArrayList<AppInfo> appInfos){
        this.appInfos = appInfos;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_applock,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final AppInfo appInfo = appInfos.get(position);
        holder.icon.setImageDrawable(appInfo.getIcon());
        holder.tvName.setText(appInfo.getName());
        if (isAppLock(appInfo.getPackageName())){
            holder.imgLock.setImageResource(R.drawable.ic_lock);
        } else {
            holder.imgLock.setImageResource(R.drawable.ic_unlock);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickItemLock(appInfo.getPackageName());
                // The badge is chosen only in onBindViewHolder, so a redraw is needed before the
                // toggled row shows its new icon.
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return appInfos.size();
    }

    /**
     * Linear scan with exact string equality. An app counts as locked if its package name appears
     * anywhere in appLocks.
     */
    private boolean isAppLock(String appName){
        for (int i = 0; i < appLocks.size(); i++){
            if (appLocks.get(i).equals(appName)){
                return true;
            }
        }
        return false;
    }

    /**
     * Toggles the lock. The first matching entry is removed and the method returns at once; if
     * none matches, the name is appended. For example, [a, b] toggled with b gives [a], and with c
     * gives [a, b, c]. Both branches store the full list right after the change.
     */
    private void clickItemLock(String appName){
        for (int i = 0; i < appLocks.size(); i++){
            if (appLocks.get(i).equals(appName)){
                appLocks.remove(appLocks.get(i));
                tinyDB.putListString("list_app_lock",appLocks);
                return;
            }
        }
        appLocks.add(appName);
        tinyDB.putListString("list_app_lock",appLocks);
    }

    public class ViewHolder extends RecyclerView.ViewHolder{
        ImageView icon;
        TextView tvName;
        ImageView imgLock;
        public ViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.icon);
            imgLock = itemView.findViewById(R.id.imgLock);
            tvName = itemView.findViewById(R.id.tvName);
        }
    }

}
