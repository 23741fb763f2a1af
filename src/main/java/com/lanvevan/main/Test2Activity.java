/*
 * Shows three fragments as swipeable pages in a ViewPager and binds a PageIndicatorView to that
 * pager. onCreate fills mFragments first and only then attaches the adapter, because the adapter's
 * getCount and getItem read that list directly. The indicator is then configured with the list's
 * size and fixed colours. MainTabFragment is a nested fragment that receives one string through
 * its arguments bundle and logs its lifecycle steps under one tag.
 */
package com.lanvevan.main;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rd.PageIndicatorView;
import com.rd.draw.data.Orientation;

import java.util.ArrayList;
import java.util.List;

public class Test2Activity extends AppCompatActivity{
    private List<Fragment> mFragments;
    private ViewPager mViewPager;
    private Fragment mFit_Fragment_Home;
    private   Fragment mFit_Fragment_Find;
    private   Fragment mFit_Fragment_Device;


    /**
     * getItem hands back the instances already held in mFragments rather than building new ones,
     * so the list must be filled before setAdapter runs or getCount would dereference a null list.
     */
    FragmentPagerAdapter mFragmentPagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
        @Override
        public int getCount() {
            return mFragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            Log.i("bqt","【getItem】被调用了－"+position);
            return mFragments.get(position);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.activity_test2);
        mFragments=new ArrayList<Fragment>();

        // On a new activity instance these fields start null, so each check creates its fragment
        // exactly once here.
        if (mFit_Fragment_Home == null) {
            mFit_Fragment_Home = new Fit_Fragment_Home();
        }
        if (mFit_Fragment_Find == null) {
            mFit_Fragment_Find = new Fit_Fragment_Find();
        }
        if (mFit_Fragment_Device == null) {
            mFit_Fragment_Device = new Fit_Fragment_Device();
        }

        // Adding order fixes page order: index 0 is Home, 1 is Find, 2 is Device.
        mFragments.add(mFit_Fragment_Home);
        mFragments.add(mFit_Fragment_Find);
        mFragments.add(mFit_Fragment_Device);
        mViewPager=(ViewPager) findViewById(R.id.viewPager);
        // Attached only after the three adds, so the first getCount call already sees 3.
        mViewPager.setAdapter(mFragmentPagerAdapter);



        PageIndicatorView pageIndicatorView = (PageIndicatorView)findViewById(R.id.pageIndicatorView);
        // Linking the indicator to the pager lets its selected dot follow page changes.
        pageIndicatorView.setViewPager(mViewPager);
        ViewPager pager = (ViewPager) findViewById(R.id.viewPager);

        List<Fragment> fragments = new ArrayList<>();



        // With the three fragments above, count is 3, giving three dots.
        int count = mFragments.size();
        boolean dynamicCount = true;
        Orientation orientation = Orientation.HORIZONTAL;
        int unselectedColor = Color.LTGRAY;
        int selectedColor = Color.DKGRAY;

        pageIndicatorView.setCount(count);
        // With dynamic count on, the indicator can follow later changes in the adapter's page
        // count instead of keeping the value set just above.
        pageIndicatorView.setDynamicCount(dynamicCount);
        pageIndicatorView.setAutoVisibility(true);
        pageIndicatorView.setOrientation(orientation);

        pageIndicatorView.setUnselectedColor(unselectedColor);
        pageIndicatorView.setSelectedColor(selectedColor);


    }

    /**
     * A reusable page fragment whose label text comes from arguments, so it is restored with the
     * fragment when the framework re-creates it.
     */
    public static class MainTabFragment extends Fragment {

        public static final String ARGUMENT = "name";

        private String mArgument;

        private TextView tv;

        /**
         * Stores the argument under ARGUMENT in a bundle attached before the fragment is returned,
         * which is the bundle onCreate reads back.
         */
        public static MainTabFragment newInstance(String argument){

            Bundle bundle = new Bundle();
            bundle.putString(ARGUMENT, argument);

            MainTabFragment fragment = new MainTabFragment();
            fragment.setArguments(bundle);

            return fragment;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // A fragment built with the plain constructor has no arguments, so mArgument stays
            // null and the logs print "null".
            Bundle bundle = getArguments();
            if(bundle != null) {
                mArgument = bundle.getString(ARGUMENT);
            }
            Log.i("bqt","【onCreate】－"+mArgument);
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

            // attachToRoot is false because the pager container adds the returned view itself.
            View view = inflater.inflate(R.layout.sharedialog, container, false);

            return view;

        }

        public void notifyData(String data) {
            tv.append(data);
        }


        @Override
        public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            Log.i("bqt","onViewCreated－"+mArgument);
        }

        @Override
        public void onDestroyView() {
            super.onDestroyView();
            Log.i("bqt","onDestroyView－"+mArgument);
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            Log.i("bqt","【onDestroy】－"+mArgument);
        }

    }
}
