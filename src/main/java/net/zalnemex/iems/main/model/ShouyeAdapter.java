/*
 * Adapter that turns a list of integer type codes into tiles, each an image and a label chosen by
 * the code. getView reuses recycled rows through the ViewHodler tag and fills them by switching on
 * the code. It wires the image's clicks to the fragment, which also supplies the activity used to
 * inflate layouts and load drawables.
 */
package net.zalnemex.iems.main.model;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import net.zalnemex.iems.R;
import net.zalnemex.iems.main.ui.ShouYeFragment;

public class ShouyeAdapter extends BaseAdapter {

    /**
     * Each entry is a type code; codes 1 to 6 are recognised, and the list size sets the tile
     * count.
     */
    private List<Integer> list;
    private ShouYeFragment fra;

    public ShouyeAdapter(List<Integer> list,ShouYeFragment fra) {
        this.list = list;
        this.fra = fra;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    /**
     * Returns the position itself, not the stored code, and getItemId returns 0 for every row, so
     * items cannot be told apart by id.
     */
    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int postion, View contentView, ViewGroup parent) {
        ViewHodler hodler;
        int type = list.get(postion);
        // A fresh row is inflated with no parent and its two views are cached in a holder on the
        // row tag; a recycled row reuses that holder and skips findViewById.
        if (contentView == null) {
            hodler = new ViewHodler();
            contentView = LayoutInflater.from(fra.getActivity()).inflate(R.layout.shouye_tu,
                    null);
            hodler.shuoming = (TextView) contentView.findViewById(R.id.shouye_tv_mingcheng);
            hodler.tupian = (ImageView) contentView.findViewById(R.id.shouye_img_tupian);
            contentView.setTag(hodler);
        } else {
            hodler = (ViewHodler) contentView.getTag();
        }
        // Codes outside 1 to 6 set nothing, so a recycled row keeps its previous text and image;
        // for example, list [1, 3] shows cars_manager, then falut_dictionary.
        switch (type) {
            case 1:
                hodler.shuoming.setText(R.string.cars_manager);
                hodler.tupian.setImageDrawable(fra.getActivity().getResources().getDrawable(R.drawable.cheliang1_540));
                break;
            case 2:
                hodler.shuoming.setText(R.string.operate_overview);
                hodler.tupian.setImageDrawable(fra.getActivity().getResources().getDrawable(R.drawable.yunying1_540));
                break;
            case 3:
                hodler.shuoming.setText(R.string.falut_dictionary);
                hodler.tupian.setImageDrawable(fra.getActivity().getResources().getDrawable(R.drawable.guzhang1_540));
                break;
            case 4:
                hodler.shuoming.setText(R.string.service_station);
                hodler.tupian.setImageDrawable(fra.getActivity().getResources().getDrawable(R.drawable.fuwuzhan1_540));
                break;
            case 5:
                hodler.shuoming.setText(R.string.good_query);
                hodler.tupian.setImageDrawable(fra.getActivity().getResources().getDrawable(R.drawable.zhengpin1_540));
                break;
            case 6:
                hodler.shuoming.setText(R.string.contact_us);
                hodler.tupian.setImageDrawable(fra.getActivity().getResources().getDrawable(R.drawable.kefu1_540));
                break;
        }
        // the fragment's click handler reads the position from the tag
        hodler.tupian.setTag(postion);
        // The fragment must implement View.OnClickListener; it receives taps on the image only,
        // not on the whole row.
        hodler.tupian.setOnClickListener(fra);
        return contentView;
    }

    class ViewHodler {
        TextView shuoming;
        ImageView tupian;
    }
}
