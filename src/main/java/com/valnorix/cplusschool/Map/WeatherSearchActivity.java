/*
 * Shows the live weather and a forecast for one fixed city in a full-screen activity. onCreate
 * binds the text views, then starts two separate searches, both built from cityName, one with 1
 * and one with 2. Each result goes to its own callback override. When rCode is 1000 and the result
 * holds data, that callback fills its group of views; otherwise it shows a toast. Neither callback
 * depends on the other having run.
 */
package com.valnorix.cplusschool.Map;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.amap.api.services.weather.LocalDayWeatherForecast;
import com.amap.api.services.weather.LocalWeatherForecast;
import com.amap.api.services.weather.LocalWeatherLive;
import com.amap.api.services.weather.WeatherSearch;
import com.amap.api.services.weather.a;
import com.amap.api.services.weather.b;
import com.amap.api.services.weather.c;
import com.valnorix.cplusschool.Utils.ToastHelper;

import edu.cn.sdutcmCSchool.R;

import java.util.List;

// 查询天气
public class WeatherSearchActivity  extends Activity implements WeatherSearch.a {
    private TextView weatherView, tempView, windView, humidityView,reportTime1View,reportTime2View,forecastView;


    /**
     * Both query methods overwrite weatherQuery and weatherSearch, so after onCreate these fields
     * refer only to the forecast search.
     */
    private c weatherQuery;
    private WeatherSearch weatherSearch;
    private LocalWeatherLive liveWeather;
    private LocalWeatherForecast forecastWeather;
    private List<LocalDayWeatherForecast> forecastList = null;

    private String cityName = "济南市";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView adds content, so these two calls
        // have to stay above it.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);//去除title
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);//去除状态栏
        setContentView(R.layout.weather_activity);
        // Views are bound before the searches start because the result callbacks write into them.
        initViews();
        queryLiveWeather();
        queryForecastWeather();
    }

    private void initViews() {
        TextView city = (TextView) findViewById(R.id.city);
        city.setText("校园天气");
        forecastView = (TextView) findViewById(R.id.forecast);
        reportTime1View = (TextView) findViewById(R.id.reporttime1);
        reportTime2View = (TextView) findViewById(R.id.reporttime2);
        weatherView = (TextView) findViewById(R.id.weather);

        tempView = (TextView) findViewById(R.id.temp);
        windView = (TextView) findViewById(R.id.wind);
        humidityView = (TextView) findViewById(R.id.humidity);
    }

    private void queryForecastWeather(){
        weatherQuery = new c(cityName, 2);
        weatherSearch = new WeatherSearch(this);
        weatherSearch.a(this);
        weatherSearch.a(weatherQuery);
        weatherSearch.a();
    }

    private void queryLiveWeather() {
        weatherQuery = new c(cityName, 1);
        weatherSearch = new WeatherSearch(this);
        weatherSearch.a(this);
        weatherSearch.a(weatherQuery);
        weatherSearch.a();
    }

    @Override
    public void onWeatherLiveSearched(b weatherLiveResult, int rCode) {
        // Any rCode other than 1000 is passed to the toast helper as it is. With 1000 but no live
        // data, the fixed no-result text is shown instead.
        if (rCode == 1000) {
            if (weatherLiveResult != null&&weatherLiveResult.a() != null) {
                liveWeather = weatherLiveResult.a();
                reportTime1View.setText(liveWeather.f()+"发布");
                weatherView.setText(liveWeather.a());
                // Units are added here: a degree sign after the temperature, 风 and 级 around the
                // wind values, and % after the humidity.
                tempView.setText(liveWeather.b()+"°");
                windView.setText(liveWeather.c()+"风     " + liveWeather.d()+"级");
                humidityView.setText("湿度         " + liveWeather.e()+"%");
            } else {
                ToastHelper.getInstance().showToast(this,"查无结果");
            }
        } else {
            ToastHelper.getInstance().showToast(this, rCode);
        }
    }

    @Override
    public void onWeatherForecastSearched(a weatherForecastResult, int rCode) {
        if (rCode == 1000) {
            // The result, its a() and that object's b() list must all be non-null, and the list
            // must hold at least one day, because showForecast reads every element.
            if (weatherForecastResult != null&& weatherForecastResult.a() != null
                    && weatherForecastResult.a().b() != null && weatherForecastResult.a().b().size() > 0) {
                forecastWeather = weatherForecastResult.a();
                forecastList = forecastWeather.b();
                showForecast();
            } else {
                ToastHelper.getInstance().showToast(this,"查无结果");
            }
        } else {
            ToastHelper.getInstance().showToast(this, rCode);
        }
    }

    private void showForecast() {
        reportTime2View.setText(forecastWeather.a()+"发布");
        String day = "";
        // Builds one string with a line plus a blank line for each forecast day, then sets it on
        // forecastView once, after the loop.
        for(int i=0;i<forecastList.size();i++){
            LocalDayWeatherForecast forecast = forecastList.get(i);
            String week = null;
            // b() is parsed as an integer, and 1 to 7 map to 周一 through 周日, so "3" gives 周三. Any
            // other number leaves week null, which prints as "null", and a non-numeric value
            // throws NumberFormatException.
            switch (Integer.valueOf(forecast.b())) {
                case 1:
                    week = "周一";
                    break;
                case 2:
                    week = "周二";
                    break;
                case 3:
                    week = "周三";
                    break;
                case 4:
                    week = "周四";
                    break;
                case 5:
                    week = "周五";
                    break;
                case 6:
                    week = "周六";
                    break;
                case 7:
                    week = "周日";
                    break;
            }
            // Pads the first value left-justified and the second right-justified, each to three
            // characters; d()="5" and e()="20" give "5° /20°".
            String tempStr = String.format("%-3s/%3s",forecast.d()+"°",forecast.e()+"°");
            day+=forecast.a()+"  "+ week+"                       " + forecast.c()+tempStr+"\n\n";
        }
        forecastView.setText(day);
    }

}
