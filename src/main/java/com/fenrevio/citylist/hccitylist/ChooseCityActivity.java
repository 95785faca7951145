/*
 * Shows a pick list of Chinese cities and returns the chosen name to the calling activity. The
 * list is parsed from an embedded JSON string in which single-letter entries mark the start of
 * each letter group. A header row offers fixed choices, and a side letter strip scrolls the list
 * using the offset table arr_idex. Typing in the search box starts a background task that filters
 * mCityList and then swaps in a separate result list. Every pick path ends in afterSelected, which
 * sets RESULT_OK with the name under "city" and finishes.
 */
package com.fenrevio.citylist.hccitylist;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrevio.citylist.R;
import com.fenrevio.citylist.hccitylist.adapter.CityAdapter;
import com.fenrevio.citylist.hccitylist.adapter.SerchAdapter;
import com.fenrevio.citylist.hccitylist.view.TouchView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择城市列表
 */
public class ChooseCityActivity extends Activity implements View.OnClickListener, TextWatcher {

	/**
	 * 当前与demo交互的cityNamerequestCode,有跳转到选择城市页面的activity应该覆写onActivityResult方法，并判断requestCode。
	 */
	public static final int ChooseCityCode = 911;

	/**
	 * Large letter overlay shown in the middle of the screen while the side strip is being
	 * touched.
	 */
	private TextView mTv_center;
	private CityAdapter mCityAdapter;
	private SerchAdapter mSearchAdapter;
	/**
	 * Flat list in cityJson order, letter markers included; list-view position ix maps to index ix
	 * - 1 because of the header.
	 */
	private ArrayList<String> mCityList;
	private ListView mCityLv;
	private ListView mLv_search;
	private EditText searchBox;
	/**
	 * Replaced as a whole by each finished search, so it always holds the same rows the search
	 * adapter shows.
	 */
	private ArrayList<String> filterList;
	/**
	 * Kept so hideshowHeadView can hide the header row during a search.
	 */
	private View mHeadView;

	/**
	 * Uses an unquoted key and single-quoted strings, which org.json's lenient tokenizer accepts;
	 * the order of entries must stay in step with arr_idex.
	 */
	String cityJson = "{cities:['A','澳门', '鞍山', '安阳', '安顺', '安庆', '安康', '阿拉善盟', '阿里地区', '阿拉尔市', '阿克苏地区', '阿坝藏族羌族自治州',"
			+ "'B','北京', '亳州', '滨州', '毕节', '本溪', '北屯', '北海', '保山', '保定', '宝鸡', '包头', '蚌埠', '百色', '白银', '白山', '白城', '巴中', '博尔塔拉蒙古自治州', '巴音郭楞蒙古自治州', '巴彦淖尔市',"
			+ "'C', '重庆', '沧州', '昌都', '常德', '常州', '朝阳', '潮州', '郴州', '成都', '承德', '池州', '赤峰', '崇左', '滁州', '昌吉回族自治州', '楚雄彝族自治州',"
			+ "'D', '东莞', '大连', '大庆', '大同', '丹东', '儋州', '德阳', '德州', '定西', '达州', '东营', '迪庆藏族自治州', '德宏傣族景颇族自治州', '大理白族自治州',"
			+ "'E',  '鄂州', '恩施土家族苗族自治州', '鄂尔多斯市',"
			+ "'F','阜阳', '阜新', '抚州', '抚顺', '福州', '佛山', '防城港',"
			+ "'G',  '广州', '贵阳', '桂林', '赣州', '固原', '广安', '广元', '贵港', '甘南藏族自治州', '甘孜藏族自治州', '果洛藏族自治州',"
			+ "'H', '哈尔滨', '黄冈', '黄山', '黄石', '海口', '哈密', '海东', '邯郸', '汉中', '杭州', '合肥', '河池', '河源', '菏泽', '贺州', '鹤壁', '鹤岗', '黑河', '衡水', '衡阳', '呼和浩特', '呼伦贝尔', '葫芦岛', '湖州', '怀化', '淮安', '淮北', '淮南', '惠州', '和田地区', '黄南藏族自治州', '红河哈尼族彝族自治州', '海南藏族自治州', '海西蒙古族藏族自治州', '海北藏族自治州',"
			+ "'J','吉林', '鸡西', '吉安', '济南', '济宁', '济源', '佳木斯', '嘉兴', '嘉峪关', '江门', '焦作', '揭阳', '金昌', '金华', '锦州', '晋城', '晋中', '荆门', '荆州', '景德镇', '九江', '酒泉',"
			+ "'K' ,'开封', '昆明', '昆玉','喀什地区', '可克达拉市', '克拉玛依市', '克孜勒苏柯尔克孜自治州',"
			+ "'L', '拉萨', '洛阳', '莱芜', '兰州', '廊坊', '乐山', '丽江', '丽水', '连云港', '辽阳', '辽源', '聊城', '林芝', '临沧', '临汾', '临沂', '柳州', '六安', '六盘水', '龙岩', '陇南', '娄底', '泸州', '来宾', '漯河', '吕梁', '凉山彝族自治州', '临夏回族自治州',"
			+ "'M', '马鞍山', '茂名', '眉山', '梅州', '绵阳', '牡丹江',"
			+ "'N', '南昌', '南充', '南京', '南宁', '南平', '南通', '南阳', '内江', '宁波', '宁德', '那曲地区', '怒江傈僳族自治州',"
			+ "'P', '攀枝花', '盘锦', '平顶山', '平凉', '萍乡', '莆田', '濮阳', '普洱',"
			+ "'Q' ,'潜江', '钦州', '青岛', '清远', '庆阳', '衢州', '曲靖', '泉州', '秦皇岛', '七台河', '齐齐哈尔', '黔东南苗族侗族自治州', '黔南布依族苗族自治州', '黔西南布依族苗族自治州',"
			+ "'R', '日照', '日喀则',"
			+ "'S', '上海', '山南', '汕头', '汕尾', '商洛', '商丘', '上饶', '韶关', '邵阳', '绍兴', '深圳', '沈阳', '十堰', '双河', '朔州', '四平', '松原', '苏州', '绥化',  '随州', '遂宁', '三明', '三沙', '三亚', '双鸭山', '石河子', '石家庄', '石嘴山', '三门峡', '神农架林区',"
			+ "'T', '天津', '台州', '太原', '泰安', '泰州', '唐山', '天门', '天水', '铁岭', '通化', '通辽', '铜川', '铜陵', '铜仁', '吐鲁番', '铁门关', '图木舒克',"
			+ "'W', '武汉','威海', '潍坊', '渭南', '温州', '乌海', '无锡', '芜湖', '吴忠', '梧州', '武威', '五家渠', '乌兰察布', '乌鲁木齐', '文山壮族苗族自治州',"
			+ "'X', '西安', '厦门', '西宁', '仙桃', '咸宁', '咸阳', '湘潭', '襄阳', '孝感', '忻州', '新乡', '新余', '信阳', '邢台', '宿迁', '宿州', '徐州', '许昌', '宣城', '兴安盟', '锡林郭勒盟', '西双版纳傣族自治州', '湘西土家族苗族自治州',"
			+ "'Y', '雅安', '烟台', '延安', '盐城', '扬州', '阳江', '阳泉', '伊春', '宜宾', '宜昌', '宜春', '益阳', '银川', '鹰潭', '营口', '永州', '榆林', '玉林', '玉溪', '岳阳', '云浮', '运城', '杨凌示范区', '玉树藏族自治州', '伊犁哈萨克自治州',"
			+ "'Z', '枣庄', '湛江', '张掖', '漳州', '长春', '长沙', '长治', '昭通', '肇庆', '镇江', '郑州', '中山', '中卫', '遵义', '舟山', '周口', '珠海', '株洲', '资阳', '淄博', '自贡', '张家界', '张家口', '驻马店']}";

	/**
	 * Sets up both lists and all listeners; each callback reads fields assigned in this method, so
	 * they all depend on it having run first.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choosecity);

		mCityLv = (ListView) this.findViewById(R.id.lv_city);
		mCityList = this.initList();

		// The header takes list position 0, which shifts every entry of mCityList down by one in
		// mCityLv.
		mCityLv.addHeaderView((mHeadView = this.getHeadView()));

		mCityLv.setAdapter((mCityAdapter = new CityAdapter(this, mCityList)));

		TouchView touchview = (TouchView) findViewById(R.id.touchview);
		touchview.setOnSelectedPositionListener(new TouchView.OnSelectedPositionListener() {

			@Override
			public void onSelected(int position) {
				Log.e("positionAA", " position  " + position);

				// Clamps the strip's position into 0..22, the valid range of both index tables;
				// for example, 30 becomes 22 and scrolls to position 348 for "Z".
				if (position > arr_idex.length - 1)
					position = arr_idex.length - 1;
				if (position < 0)
					position = 0;

				// Position 0 ("#") scrolls to the header row itself.
				mCityLv.setSelection(arr_idex[position]);

				// mTv_center is assigned further down in onCreate, which is fine because touch
				// callbacks only arrive after onCreate returns.
				mTv_center.setText(arr_idex_char[position]);
			}

			@Override
			public void onTouchUp() {
				mTv_center.setVisibility(View.INVISIBLE);
			}

			@Override
			public void onTouchDwon() {
				// The overlay is visible only between finger down and finger up.
				mTv_center.setVisibility(View.VISIBLE);
			}
		});

		mCityLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int ix, long id) {
				// Position 0 is the header, whose own views handle clicks. A tap on position 13
				// reads mCityList index 12, which is the marker 'B', and is ignored by the length
				// check.
				if (ix != 0) {
					String SelectedCity = mCityList.get(ix - 1);
					if (SelectedCity.length() != 1) {
						afterSelected(SelectedCity);
					}
				}
			}
		});

		mTv_center = (TextView) this.findViewById(R.id.tv_center);
		mTv_center.setBackgroundResource(R.drawable.shape_grayconner_whitefill_3conner);

		// Begin layout for search tagging searching
		searchBox = (EditText) this.findViewById(R.id.input_search_query);
		// Every edit reaches afterTextChanged, which starts a new search.
		searchBox.addTextChangedListener(this);

		filterList = new ArrayList<String>();

		// Initialize the ListView and Adapter
		mLv_search = (ListView) this.findViewById(R.id.lv_search);
		mLv_search.setAdapter(mSearchAdapter = new SerchAdapter(this));

		mLv_search.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int ix, long id) {

				// The search list has no header, so ix indexes filterList directly.
				String SelectedCity = filterList.get(ix);

				// A search such as "b" matches the marker 'B' itself; one-character rows like that
				// are ignored.
				if (SelectedCity.length() != 1) {
					afterSelected(SelectedCity);
				}

			}
		});
	}

	/**
	 * 拼音-字母 索引表
	 */
	private int[] arr_idex = new int[] { 0, 1, 13, 34, 51, 66, 70, 78, 90, 126, 149, 157, 186, 193, 206, 215, 230, 233, 264, 282, 298, 322, 348 };
	/**
	 * Parallel to arr_idex: entry i names the letter whose first list-view position is
	 * arr_idex[i]. The values count the header at position 0, so "#" jumps to the header, "A" to
	 * 1, and "B" to 13 (after the 'A' entry and its 11 cities). Any edit to cityJson means recomputing
	 * every later offset.
	 */
	private String[] arr_idex_char = new String[] { "#", "A", "B", "C", "D", "E", "F", "G", "H", "J", "K", "L", "M", "N", "P", "Q", "R", "S", "T", "W", "X", "Y", "Z" };

	/**
	 * 将json格式的cityJson转为ArrayList<String>
	 */
	private ArrayList<String> initList() {
		// On a JSONException the stack trace is printed and whatever was added before the failure
		// is returned, which may be an empty list.
		ArrayList<String> list = new ArrayList<String>();

		try {
			JSONObject jo = new JSONObject(cityJson);
			JSONArray ja1 = jo.getJSONArray("cities");

			for (int i = 0; i < ja1.length(); i++) {

				String cityName = ja1.getString(i);
				list.add(cityName);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Registers this activity as the click listener of eleven header views; onClick maps each id
	 * to the text it returns.
	 */
	private View getHeadView() {
		View view = View.inflate(this, R.layout.headlayout, null);
		view.findViewById(R.id.tv_china).setOnClickListener(this);
		view.findViewById(R.id.tv_student).setOnClickListener(this);
		view.findViewById(R.id.tv_officer).setOnClickListener(this);
		view.findViewById(R.id.tv_beijing).setOnClickListener(this);
		view.findViewById(R.id.tv_shanghai).setOnClickListener(this);
		view.findViewById(R.id.tv_guangzhou).setOnClickListener(this);
		view.findViewById(R.id.tv_shenzhen).setOnClickListener(this);
		view.findViewById(R.id.tv_chengdu).setOnClickListener(this);
		view.findViewById(R.id.tv_hangzhou).setOnClickListener(this);
		view.findViewById(R.id.tv_wuhan).setOnClickListener(this);
		view.findViewById(R.id.tv_suzhou).setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View view) {
		// Only the views registered in getHeadView use this listener, so each click matches one
		// branch below.
		String SelectedCity = null;
		int id = view.getId();
		if (id == R.id.tv_beijing) {// 北京
			SelectedCity = "北京";
		} else if (id == R.id.tv_shanghai) {// 上海
			SelectedCity = "上海";
		} else if (id == R.id.tv_guangzhou) {// 广州
			SelectedCity = "广州";
		} else if (id == R.id.tv_shenzhen) {// 深圳
			SelectedCity = "深圳";
		} else if (id == R.id.tv_chengdu) {// 成都
			SelectedCity = "成都";
		} else if (id == R.id.tv_hangzhou) {// 杭州
			SelectedCity = "杭州";
		} else if (id == R.id.tv_wuhan) {// 武汉
			SelectedCity = "武汉";
		} else if (id == R.id.tv_suzhou) {// 苏州
			SelectedCity = "苏州";
		} else if (id == R.id.tv_student) {// 学生
			SelectedCity = "学生";
		} else if (id == R.id.tv_officer) {// 刚毕业上班族
			SelectedCity = "刚毕业上班族";
		} else if (id == R.id.tv_china) {// 全国范围
			SelectedCity = "全国";
		}
		afterSelected(SelectedCity);
	}

	/**
	 * 选择城市后的操作
	 * 
	 * @param selectedCity
	 *            选择了的城市名
	 */
	private void afterSelected(String selectedCity) {
		// The caller receives the name in its extras under the key "city".
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("city", selectedCity);
		intent.putExtras(bundle);
		ChooseCityActivity.this.setResult(Activity.RESULT_OK, intent);
		ChooseCityActivity.this.finish();
	}

	/** Begin Search Items */
	private String searchString;
	private SearchListTask curSearchTask = null;

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	/**
	 * Run on UI thread
	 */
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable editable) {
		// get the string being searched for
		searchString = searchBox.getText().toString().trim().toUpperCase();

		// cancel any existing worker threads
		if (curSearchTask != null && curSearchTask.getStatus() != AsyncTask.Status.FINISHED) {
			try {
				curSearchTask.cancel(true);
			} catch (Exception e) {
				Log.i("ChooseCity_Tag", "Fail to cancel running search task");
			}
		}

		// start a new worker thread to run the search
		curSearchTask = new SearchListTask();
		// Each edit starts a fresh task, because an AsyncTask instance can only be executed once.
		curSearchTask.execute(searchString);
	}

	/** End Search Items */
	boolean inSearchMode = false;

	/**
	 * Performs the search, on a background thread. If a search is already under
	 * way, it's canceled.
	 */
	private class SearchListTask extends AsyncTask<String, Void, String> {
		// Each task fills its own list and mode; onPostExecute hands them over on the UI thread, so
		// a newer search can't change the list that the adapter and the click handler read.
		private ArrayList<String> found = new ArrayList<String>();
		/**
		 * Set in the background and read in onPostExecute; false when the keyword is empty.
		 */
		private boolean searching;

		// Runs on a background thread
		@Override
		protected String doInBackground(String... params) {
			String keyword = params[0];

			// An empty keyword, for example after clearing the box, skips filtering, and
			// onPostExecute then restores the full list.
			searching = (keyword.length() > 0);

			if (searching) {
				/* Only get the items that contain search string */
				for (String city : mCityList) {
					// Both sides are upper-cased here, so Latin input matches regardless of case.
					boolean contains_pinyin = city.toUpperCase().indexOf(keyword) > -1;
					// Plain substring check: typing "州" matches every name containing that
					// character, in list order.
					boolean contains_chinese = city.indexOf(keyword) > -1;

					if (contains_pinyin || contains_chinese)
						found.add(city);
				}
			}
			// The result value is unused; the output is carried in found and searching.
			return null;
		}

		// Runs in UI thread
		@Override
		protected void onPostExecute(String result) {
			// Publishes this task's mode and list together, under the same lock, before updating
			// the views.
			synchronized (searchLock) {
				inSearchMode = searching;
				// The adapter receives this same instance, so click positions line up with the
				// rows on screen.
				filterList = found;
				/* Fill the listview with the search results */
				if (inSearchMode) {
					mSearchAdapter.setData(filterList);
					mSearchAdapter.notifyDataSetChanged();
					mLv_search.setVisibility(View.VISIBLE);
					mCityLv.setVisibility(View.INVISIBLE);
				} else {
					mLv_search.setVisibility(View.INVISIBLE);
					mCityLv.setVisibility(View.VISIBLE);
					// Sets the full-list adapter again when leaving search mode.
					mCityLv.setAdapter(mCityAdapter);
				}
				hideshowHeadView();
			}
		}

	};

	/**
	 * Created with the instance, so it already exists before any search task can run.
	 */
	private Object searchLock = new Object();

	/**
	 * Hides the header while search results are shown and shows it otherwise, following
	 * inSearchMode.
	 */
	private void hideshowHeadView() {
		if (inSearchMode) {
			mHeadView.setVisibility(View.GONE);
		} else {
			mHeadView.setVisibility(View.VISIBLE);
		}
	}

}
