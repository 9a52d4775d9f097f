/*
 * Shows a portrait-locked list of 115 audio entries with a banner ad, and opens Main2Activity for
 * the entry the user taps. onCreate subscribes to the "news" messaging topic, loads one ad
 * request, fills arrodio, and binds it to the ListView through AudioAdapter. Each row's click
 * listener sends that entry's id as the "id" extra. onResume detaches the banner and reattaches it
 * only while a network is connected. A back press simply finishes the activity.
 */
package ly.alsdaisquran

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.firebase.messaging.FirebaseMessaging

class MainActivity : AppCompatActivity() {

    /**
     * Entries shown in the list. onCreate builds each one with a first argument equal to its
     * index, from 0 to 114, so a row position and its entry id match.
     */
    var arrodio = ArrayList<Audio>()
    /**
     * Null until onCreate creates it with the same ArrayList object as arrodio, not a copy.
     */
    var adapter: AudioAdapter? = null
    /**
     * Set in onCreate. onResume uses it, and because onResume always runs after onCreate, it is
     * initialized by then.
     */
    lateinit var mAdView : AdView

    /**
     * The list and the adapter are rebuilt on every onCreate, for example after the activity is
     * recreated.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The orientation is fixed before setContentView, so the layout is only ever built for
        // portrait.
        requestedOrientation = android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        setContentView(R.layout.activity_main)
        // The topic subscription is requested again on every onCreate.
        FirebaseMessaging.getInstance().subscribeToTopic("news")

        // The ad is requested once here. onResume only moves the already loaded view in and out of
        // the layout.
        mAdView  = findViewById(R.id.adView)
        val adRequest = AdRequest.Builder().build()
        mAdView.loadAd(adRequest)

        // Most titles are a Latin transliteration and an Arabic name joined by an underscore. The
        // row shows the whole string.
        arrodio.add(Audio(0, "AlFatihah_الفاتحة"))
        arrodio.add(Audio(1, "AlBaqarah _البقرة"))
        arrodio.add(Audio(2, "Al'Imran_آل عمران"))
        arrodio.add(Audio(3, "AnNisa'_النساء"))
        arrodio.add(Audio(4, "AlMa'idah_المائدة"))
        arrodio.add(Audio(5, "AlAn'am_الأنعام"))
        arrodio.add(Audio(6, "AlA'raf_الأعراف"))
        arrodio.add(Audio(7, "AlAnfal_الأنفال"))
        arrodio.add(Audio(8, "AtTaubah_التوبة"))
        arrodio.add(Audio(9, "Yunus_يونس"))
        arrodio.add(Audio(10, "Hud_هود"))
        arrodio.add(Audio(11, "Yusuf_يوسف"))
        arrodio.add(Audio(12, "ArRa'd_الرعد"))
        arrodio.add(Audio(13, "Ibrahim_إبراهيم"))
        arrodio.add(Audio(14, "AlHijr_الحجر"))
        arrodio.add(Audio(15, "AnNahl_النحل"))
        arrodio.add(Audio(16, "AlIsra'_الإسراء"))
        arrodio.add(Audio(17, "AlKahf_الكهف"))
        arrodio.add(Audio(18, "Maryam_مريم"))
        arrodio.add(Audio(19, "TaHa_طه"))
        arrodio.add(Audio(20, "AlAnbiya'_الأنبياء"))
        arrodio.add(Audio(21, "AlHajj_الحج"))
        arrodio.add(Audio(22, "AlMu'minun_المؤمنون"))
        arrodio.add(Audio(23, "AnNur_النور"))
        arrodio.add(Audio(24, "AlFurqan_الفرقان"))
        arrodio.add(Audio(25, "AshShu'ara'_الشعراء"))
        arrodio.add(Audio(26, "AnNaml_النمل"))
        arrodio.add(Audio(27, "AlQasas_القصص"))
        arrodio.add(Audio(28, "AlAnkabut_العنكبوت"))
        arrodio.add(Audio(29, "ArRum_الروم"))
        arrodio.add(Audio(30, "Luqman_لقمان"))
        arrodio.add(Audio(31, "AsSajdah_السجدة"))
        arrodio.add(Audio(32, "AlAhzab_الأحزاب"))
        arrodio.add(Audio(33, "Saba'_سبأ"))
        arrodio.add(Audio(34, "Fatir_فاطر"))
        arrodio.add(Audio(35, "YaSin_يس"))
        arrodio.add(Audio(36, "AsSaffat_الصافات"))
        arrodio.add(Audio(37, "Sad_ص"))
        arrodio.add(Audio(38, "AzZumar_الزمر"))
        arrodio.add(Audio(39, "Ghafir_غافر"))
        arrodio.add(Audio(40, "Fussilat_فصلت"))
        arrodio.add(Audio(41, "AshShura_الشورى"))
        arrodio.add(Audio(42, "AzZukhruf_الزخرف"))
        arrodio.add(Audio(43, "AdDukhan_الدخان"))
        arrodio.add(Audio(44, "AlJathiyah_الجاثية"))
        arrodio.add(Audio(45, "AlAhqaf_الأحقاف"))
        arrodio.add(Audio(46, "Muhammad_محمد"))
        arrodio.add(Audio(47, "AlFath_الفتح"))
        arrodio.add(Audio(48, "AlHujurat_الحجرات"))
        arrodio.add(Audio(49, "Qaf_ق"))
        arrodio.add(Audio(50, "AdhDhariyat_الذاريات"))
        arrodio.add(Audio(51, "AtTur_الطور"))
        arrodio.add(Audio(52, "AnNajm_النجم"))
        arrodio.add(Audio(53, "Qamar_القمر"))
        arrodio.add(Audio(54, "ArRahman_الرحمن"))
        arrodio.add(Audio(55, "AlWaqi'ah_الواقعة"))
        arrodio.add(Audio(56, "AlHadid_الحديد"))
        arrodio.add(Audio(57, "AlMujadilah_المجادلة"))
        arrodio.add(Audio(58, "AlHashr_الحشر"))
        arrodio.add(Audio(59, "AlMumtahanah_الممتحنة"))
        arrodio.add(Audio(60, "AsSaff_الصف"))
        arrodio.add(Audio(61, "AlJumu'ah_الجمعة"))
        arrodio.add(Audio(62, "AlMunafiqun_المنافقون"))
        arrodio.add(Audio(63, "AtTaghabun_التغابن"))
        arrodio.add(Audio(64, "AtTalaq_الطلاق"))
        arrodio.add(Audio(65, "AtTahrim_التحريم"))
        arrodio.add(Audio(66, "AlMulk_الملك"))
        arrodio.add(Audio(67, "AlQalam_القلم"))
        arrodio.add(Audio(68, "AlHaqqah_الحاقة"))
        arrodio.add(Audio(69, "AlMa'arij_المعارج"))
        arrodio.add(Audio(70, "Nuh_نوح"))
        arrodio.add(Audio(71, "AlJinn_الجن"))
        arrodio.add(Audio(72, "AlMuzzammil_المزمل"))
        arrodio.add(Audio(73, "AlMuddaththir_المدثر"))
        arrodio.add(Audio(74, "AlQiyamah_القيامة"))
        arrodio.add(Audio(75, "AlInsan_الإنسان"))
        arrodio.add(Audio(76, "AlMursalat_المرسلات"))
        arrodio.add(Audio(77, "AnNaba'_النبأ"))
        arrodio.add(Audio(78, "AnNazi'at_النازعات"))
        arrodio.add(Audio(79, "Abasa_عبس"))
        arrodio.add(Audio(80, "AtTakwir_التكوير"))
        arrodio.add(Audio(81, "AlInfitar_الانفطار"))
        arrodio.add(Audio(82, "AlMutaffifin_المطففين"))
        arrodio.add(Audio(83, "AlInshiqaq_الانشقاق"))
        arrodio.add(Audio(84, "AlBuruj_البروج"))
        arrodio.add(Audio(85, "AtTariq_الطارق"))
        arrodio.add(Audio(86, "AlA'la_الأعلى"))
        arrodio.add(Audio(87, "AlGhashiyah_الغاشية"))
        arrodio.add(Audio(88, "AlFajr_الفجر"))
        arrodio.add(Audio(89, "AlBalad_البلد"))
        arrodio.add(Audio(90, "AshShams_الشمس"))
        arrodio.add(Audio(91, "AlLail_الليل"))
        arrodio.add(Audio(92, "AdDuha_الضحى"))
        arrodio.add(Audio(93, "AshSharh_الشرح"))
        arrodio.add(Audio(94, "AtTin_التين"))
        arrodio.add(Audio(95, "AlAlaq_العلق"))
        arrodio.add(Audio(96, "AlQadr_القدر"))
        arrodio.add(Audio(97, "AlBayyinah_البينة"))
        arrodio.add(Audio(98, "AzZalzalah_الزلزلة"))
        arrodio.add(Audio(99, "AlAadiyat_العاديات"))
        arrodio.add(Audio(100, "AlQari'ah_القارعة"))
        arrodio.add(Audio(101, "AtTakathur_التكاثر"))
        arrodio.add(Audio(102, "AlAsr_العصر"))
        arrodio.add(Audio(103, "AlHumazah_الهمزة"))
        arrodio.add(Audio(104, "AlFil_الفيل"))
        arrodio.add(Audio(105, "Quraish_قريش"))
        arrodio.add(Audio(106, "AlMa'un_الماعون"))
        arrodio.add(Audio(107, "AlKauthar_الكوثر"))
        arrodio.add(Audio(108, "AlKafirun_الكافرون"))
        arrodio.add(Audio(109, "AnNasr_النصر"))
        arrodio.add(Audio(110, "AlMasad_المسد"))
        arrodio.add(Audio(111, "AlIkhlas_الإخلاص"))
        arrodio.add(Audio(112, "AlFalaq_الفلق"))
        arrodio.add(Audio(113, "AnNas_الناس"))
        // This is the last entry, at index 114. Unlike the others, it has no transliterated part.
        arrodio.add(Audio(114, "دعاء ختم القرأن"))

        adapter = AudioAdapter(arrodio, this)

        // Binding the adapter makes the ListView ask it for getCount rows and call getView for
        // each visible one.
        findViewById<ListView>(com.adeiatalshaarawy.R.id.list).adapter = adapter
    }

    /**
     * It is an inner class so the click listener can call the activity's startActivity.
     */
    inner class AudioAdapter(var arr:ArrayList<Audio>, context: Context) : BaseAdapter() {

        var context: Context? = context

        /**
         * Takes the entry at position and inflates a new R.layout.oudio row without attaching it
         * to a parent. It fills the text view with the full name and attaches the click handler.
         * It does not use convertView.
         */
        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            val audio : Audio =arr[position]
            // The `!!` throws if context has been set to null after construction.
            val inflater = context!!.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

            val rowview  = inflater.inflate(R.layout.oudio,null)
            rowview.findViewById<TextView>(com.adeiatalshaarawy.R.id.text).text=audio.name
            // Throws if the entry's id is null. The value is copied into id before the listener
            // captures it.
            val id = audio.id!!
            // Tapping a row opens the player for that entry
            rowview.findViewById<LinearLayout>(com.adeiatalshaarawy.R.id.lay).setOnClickListener {
                val intent= Intent(context,Main2Activity::class.java)
                // Sends the entry's id as the "id" extra. For example, tapping the first row sends
                // 0.
                intent.putExtra("id",id)
                startActivity(intent)
            }
            return rowview
        }

        override fun getItem(position: Int): Any {
            // Returns the Audio object typed as Any, so callers must cast it.
            return arr[position]
        }

        override fun getCount(): Int {
            // The value is 115 once onCreate has filled the list.
            return arr.size
        }

        override fun getItemId(position: Int): Long {
            // Returns the position itself, so position 3 gives 3L. For these entries that equals
            // the first constructor argument.
            return position.toLong()
        }

    }

    override fun onResume() {
        super.onResume()
        // The banner is only shown while a network connection is available
        findViewById<RelativeLayout>(com.adeiatalshaarawy.R.id.lo).removeView(mAdView)
        val manager = this.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val info = manager.activeNetworkInfo
        // A null info means there is no active network, so the banner stays detached until a later
        // resume finds a connection.
        if (info != null &&  info.isConnected){
            findViewById<RelativeLayout>(com.adeiatalshaarawy.R.id.lo).addView(mAdView)
        }
    }

    override fun onBackPressed() {
        // Ends this activity directly, with no extra handling.
        finish()
    }

}
