/*
 * Loads the user's saved chart records from the server and lets them pick one or two of them, edit
 * or delete records through swipe menus, and act on the pick according to the "type" extra.
 * onCreate builds the list, reads the extras and starts loadAstroList. Its result becomes
 * astroList, with an empty placeholder at index 1, and is handed to AstroListAdapter. The adapter
 * reports selection changes to updateSelection, which stores selectedList and sets the hint text
 * and whether the confirm button is enabled. That button then switches the chart, returns a result
 * or opens another screen. Added or edited records cause a reload on return, while a deleted
 * record's row is removed in place.
 */
package com.evlarix.Interlocution.astro.activity

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.gyf.barlibrary.ImmersionBar
import com.evlarix.Interlocution.BaseActivity
import com.evlarix.Interlocution.R
import com.evlarix.Interlocution.api.ApiCallback
import com.evlarix.Interlocution.api.ApiClient
import com.evlarix.Interlocution.net.ApiException
import com.evlarix.Interlocution.api.ApiResponse
import com.evlarix.Interlocution.astro.adapter.AstroListAdapter
import com.evlarix.Interlocution.astro.model.AstroListResult
import com.evlarix.Interlocution.astro.entity.InformationListEntity
import com.yanzhenjie.recyclerview.OnItemMenuClickListener
import com.yanzhenjie.recyclerview.SwipeMenu
import com.yanzhenjie.recyclerview.SwipeMenuCreator
import com.yanzhenjie.recyclerview.SwipeMenuItem
import com.yanzhenjie.recyclerview.SwipeRecyclerView

/**
 * 星盘库页面，用于选择或管理单人/合盘信息。
 * 作用：加载星盘列表、支持新增/编辑/删除，并根据 actionType 返回选中结果。
 */
class AstrolateLibraryActivity : BaseActivity() {

    /**
     * Request codes for AstrolateEditActivity; onActivityResult reloads the list on RESULT_OK for
     * either one.
     */
    companion object {
        private const val REQUEST_FOR_ADD = 1
        private const val REQUEST_FOR_EDIT = 2
    }

    /**
     * Tag passed to every ApiClient call here and sent as the "r" extra to each screen started
     * from here.
     */
    private var pageTitle = "astrolate_library"

    /**
     * Same list object the adapter was given, including the empty placeholder at index 1, so
     * swipe-menu row positions index it directly.
     */
    private var astroList: ArrayList<InformationListEntity> = ArrayList()

    /** 已选列表，用于单选/合盘。 */
    private var selectedList: ArrayList<InformationListEntity> = ArrayList()
    /**
     * Created in initRecyclerView, which onCreate runs before readIntentExtras and bindListeners
     * use it.
     */
    private var adapter: AstroListAdapter? = null
    /**
     * Id text of the single chosen record; only single mode sets it, and it becomes empty when the
     * selection is not exactly one.
     */
    private var selectedId = ""
    /**
     * Id text from the "id" extra. Empty means there is no existing combination, which changes the
     * button texts and whether double mode returns a result or opens the detail screen.
     */
    private var targetId = ""
    private var targetName = ""
    /**
     * 列表操作类型：single/double/ask/all。
     */
    private var actionType = ""
    private var source = ""

    /**
     * 初始化页面并读取入参。
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ImmersionBar.with(this).fitsSystemWindows(true)
            .statusBarColor(R.color.color_1d1f4a).keyboardEnable(false).init()
        setContentView(R.layout.activity_astrolate_library)
        // Order matters: the adapter must exist before readIntentExtras resets its selectedNumber
        // and starts the load, and bindListeners registers the selection listener on that same
        // adapter.
        initRecyclerView()
        readIntentExtras()
        bindListeners()
    }

    /**
     * 初始化 SwipeRecyclerView 与滑动菜单。
     */
    private fun initRecyclerView() {
        val layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        adapter = AstroListAdapter(this)
        findViewById<SwipeRecyclerView>(R.id.recyclerView).layoutManager =
            layoutManager
        // The swipe library rejects a menu creator or menu click listener set after the adapter,
        // so the adapter is attached last.
        findViewById<SwipeRecyclerView>(R.id.recyclerView).setSwipeMenuCreator(
            swipeMenuCreator
        )
        findViewById<SwipeRecyclerView>(R.id.recyclerView)
            .setOnItemMenuClickListener(menuClickListener)
        findViewById<SwipeRecyclerView>(R.id.recyclerView).adapter = adapter
    }

    /**
     * 解析入参并初始化页面状态。
     * 入参来源：Intent extras（r/type/from/id/name）。
     * 说明：actionType 决定列表选择行为与按钮文案。
     */
    private fun readIntentExtras() {
        // Each extra is read only when present. A present but null string extra becomes the text
        // "null" through toString(), while a null or empty "r" is skipped.
        if (intent.hasExtra("r")) {
            val from = intent.getStringExtra("r")
            if (!from.isNullOrEmpty()) {
                // Caller's tag is prefixed, e.g. "home" gives "home...astrolate_library".
                pageTitle = "$from...$pageTitle"
            }
        }
        if (intent.hasExtra("type")) {
            actionType = intent.getStringExtra("type").toString()
        }
        if (intent.hasExtra("from")) {
            source = intent.getStringExtra("from").toString()
        }
        if (intent.hasExtra("id")) {
            targetId = intent.getStringExtra("id").toString()
        }
        if (intent.hasExtra("name")) {
            targetName = intent.getStringExtra("name").toString()
            // Any "name" extra resets the adapter's selectedNumber to 0 before the list loads.
            adapter?.selectedNumber = 0
        }
        // Initial button text: all and ask show confirm; double shows the pick or change text
        // depending on targetId; any other type shows the pick text without targetId and the
        // single-change text with it.
        if ("all" == actionType || "ask" == actionType) {
            findViewById<TextView>(R.id.tvDoubleAstro)
                .text = resources.getString(R.string.confirm)
        } else {
            findViewById<TextView>(R.id.tvDoubleAstro)
                .text = if ("double" == actionType) {
                    if (targetId.isNullOrEmpty()) {
                        resources.getString(R.string.select_double_astro)
                    } else {
                        resources.getString(R.string.select_double_change)
                    }
                } else {
                    if (targetId.isNullOrEmpty()) {
                        resources.getString(R.string.select_double_astro)
                    } else {
                        resources.getString(R.string.select_single_change)
                    }
                }
        }
        // The load starts only after actionType is known, because applyInformationList passes it
        // to the adapter.
        loadAstroList()
    }

    /**
     * 初始化滑动菜单创建器。
     * 作用：为列表项提供编辑/删除按钮。
     */
    private val swipeMenuCreator = SwipeMenuCreator { leftMenu: SwipeMenu, rightMenu: SwipeMenu, position: Int ->
            val width = resources.getDimensionPixelSize(R.dimen.gap_140)
            // Row 1 is the empty placeholder that applyInformationList inserts, so it gets no
            // menu; row 0 gets only edit, and every other row gets edit then delete.
            if (position == 1) return@SwipeMenuCreator
            // Both items use height -1, the MATCH_PARENT value, so the buttons fill the row
            // height, and both share the gap_140 width.
            val edit = SwipeMenuItem(this)
                .setBackgroundColorResource(R.color.yellow_gold)
                .setText(resources.getString(R.string.edit))
                .setWidth(width)
                .setTextColor(ContextCompat.getColor(this, R.color.dark_light))
                .setTextSize(16)
                .setHeight(-0x1)
            rightMenu.addMenuItem(edit)
            if (position != 0) {
                val delete = SwipeMenuItem(this)
                    .setBackgroundColorResource(R.color.color_fafafa)
                    .setText(resources.getString(R.string.delete))
                    .setTextColor(ContextCompat.getColor(this, R.color.dark_light))
                    .setWidth(width)
                    .setTextSize(16)
                    .setHeight(-0x1)
                rightMenu.addMenuItem(delete)
            }
        }

    /**
     * 列表项侧滑菜单点击。
     * 作用：区分编辑与删除逻辑。
     */
    private val menuClickListener = OnItemMenuClickListener { bridge, pos ->
            bridge.closeMenu()
            // left is the side of the tapped menu and right the index of the tapped item within
            // it; pos is the row in astroList.
            val left = bridge.direction
            val right = bridge.position
            // -1 is the swipe library's right-side direction, the only side that gets items here.
            if (left == -1) {
                // Index 0 is always edit; index 1 exists only on rows other than 0 and 1 and is
                // delete.
                if (right == 0) {
                    val intent = Intent(
                        this,
                        AstrolateEditActivity::class.java
                    )
                    intent.putExtra("r", pageTitle)
                    intent.putExtra("type", "edit")
                    // The whole record is passed so the edit screen opens filled in; its OK result
                    // reloads the list.
                    intent.putExtra(
                        "informationList",
                        astroList[pos]
                    )
                    startActivityForResult(intent, REQUEST_FOR_EDIT)
                } else {
                    // targetId is split into its digit runs and the record's id text is matched
                    // against them whole. A matching record is refused deletion while that
                    // combination is in use.
                    if (targetId.split(Regex("\\D+")).contains(astroList[pos].pefect_id.toString())) {
                        showMessage(
                            com.evlarix.Interlocution.utils.text.NotificationText.TextFormatter
                                .format("正在合盘中不能删除")
                        )
                    } else {
                        // Deletion still needs confirming in the dialog; pos is kept so the row
                        // can be removed without a reload.
                        showDeleteDialog(
                            this,
                            astroList[pos].name,
                            astroList[pos].pefect_id,
                            pos
                        )
                    }
                }
            }
        }

    /**
     * 请求星盘列表数据。
     * 返回数据：AstroListResult（星盘列表）。
     */
    private fun loadAstroList() {
        // Each call reloads the whole list; it runs on start and after add, edit or any cancelled
        // return.
        ApiClient.getAstroList(
            pageTitle, object : ApiCallback<AstroListResult> {
                /**
                 * 进入加载状态。
                 */
                override fun onPreExecute() {
                    showLoading()
                }

                /**
                 * 列表加载完成回调。
                 * @param statusCode 状态码
                 * @param result 星盘列表结果
                 */
                override fun onComplete(
                    statusCode: Int, result: AstroListResult?
                ) {
                    // Loading is hidden first; nothing is applied once the screen is finishing or
                    // the result is null.
                    hideLoading()
                    if (isFinishing || result == null) {
                        return
                    }
                    applyInformationList(result)
                }

                /**
                 * 列表加载异常回调。
                 * @param exception 异常信息
                 */
                override fun onException(exception: ApiException?) {
                    // While the screen is finishing nothing is done, not even hiding the loading
                    // indicator.
                    if (isFinishing) {
                        return
                    }
                    hideLoading()
                    // A null exception ends loading without a message.
                    if (exception != null) showMessage(exception.message)
                }
            }
        )
    }

    /**
     * 应用星盘列表数据到当前页面。
     * @param result 星盘列表结果，source=服务端返回
     */
    private fun applyInformationList(result: AstroListResult) {
        // A null list leaves the screen unchanged.
        if (result.informationList != null) {
            // astroList keeps this same list object, so the placeholder added next shifts the real
            // records from index 1 onwards; e.g. server records A, B, C become A, placeholder, B,
            // C, and C is at pos 3.
            astroList = result.informationList!!
            result.informationList!!.add(1, InformationListEntity())
            if (adapter != null) {
                // The adapter receives the rows together with actionType and the current
                // selectedList.
                adapter?.setData(result.informationList!!, actionType, selectedList)
            }
        }
    }

    /**
     * 绑定页面事件与回调。
     * 说明：列表选择变更回调在此注册。
     */
    private fun bindListeners() {
        findViewById<ImageView>(R.id.ivBack).setOnClickListener {
            finish()
        }
        // Adding opens the edit screen in "add" mode with no record; its OK result reloads the
        // list.
        findViewById<ImageView>(R.id.ivAdd).setOnClickListener {
            val intent = Intent(
                this,
                AstrolateEditActivity::class.java
            )
            intent.putExtra("r", pageTitle)
            intent.putExtra("type", "add")
            startActivityForResult(intent, REQUEST_FOR_ADD)
        }

        findViewById<TextView>(R.id.tvDoubleAstro).setOnClickListener {
            // Types other than these four do nothing on click.
            when (actionType) {
                "single" -> {
                    // Blocks switching to the record already named by the id extra; the two ids
                    // are compared as text.
                    if (selectedId == targetId) {
                        showMessage(
                            com.evlarix.Interlocution.utils.text.NotificationText.TextFormatter
                                .format("当前选择的人为同一个人")
                        )
                        return@setOnClickListener
                    }
                    // Asks the server to switch to selectedId before anything is returned to the
                    // caller.
                    ApiClient.switchAstro(
                        selectedId,
                        pageTitle,
                        object : ApiCallback<ApiResponse> {

                            /**
                             * 进入提交状态。
                             */
                            override fun onPreExecute() {
                                // The switch uses the dialog-style loading, while the list load
                                // uses showLoading; both end with hideLoading.
                                showLoadingDialog("")
                            }

                            /**
                             * 切换星盘结果回调。
                             * @param statusCode 状态码
                             * @param resultData 响应封装
                             */
                            override fun onComplete(
                                statusCode: Int, resultData: ApiResponse?
                            ) {
                                hideLoading()
                                if (isFinishing || resultData == null) {
                                    return
                                }
                                // Only status "1" counts as success; any other status shows the
                                // server's msg and keeps the screen open.
                                if ("1" == resultData.getString("status")) {
                                    showMessage(
                                        com.evlarix.Interlocution.utils.text.NotificationText.TextFormatter
                                            .format("切换成功")
                                    )
                                    val intent = Intent()
                                    // selectedList[0] is the single pick, since single mode
                                    // enables the button only with exactly one record chosen.
                                    intent.putExtra(
                                        "informationListEntity",
                                        selectedList[0]
                                    )
                                    intent.putExtra("type", actionType)
                                    setResult(Activity.RESULT_OK, intent)
                                    finish()
                                } else showMessage(resultData.getString("msg"))
                            }

                            /**
                             * 异常回调，结束加载并提示。
                             * @param exception 异常信息
                             */
                            override fun onException(exception: ApiException?) {
                                // Loading is hidden even when finishing; a null exception shows
                                // nothing.
                                hideLoading()
                                if (isFinishing) {
                                    return
                                }
                                if (exception != null) showMessage(exception.message)
                            }
                        }
                    )
                }
                "all" -> {
                    // all mode returns the whole selection without a type extra; the button is
                    // enabled only with one or two picks.
                    val intent = Intent()
                    intent.putExtra(
                        "informationList",
                        selectedList
                    )
                    setResult(Activity.RESULT_OK, intent)
                    finish()
                }
                "double" -> {
                    // Without targetId a new pair is shown in the detail screen; with one, the
                    // selection goes back to the caller as the replacement. Both paths then close
                    // this screen.
                    if (targetId.isEmpty()) {
                        val intent = Intent(
                            this,
                            DoubleAstrolateDetailActivity::class.java
                        )
                        intent.putExtra("r", pageTitle)
                        intent.putExtra(
                            "informationList",
                            selectedList
                        )
                        startActivity(intent)
                    } else {
                        val intent = Intent()
                        intent.putExtra(
                            "informationList",
                            selectedList
                        )
                        intent.putExtra("type", actionType)
                        setResult(Activity.RESULT_OK, intent)
                    }
                    finish()
                }
                "ask" -> {
                    // ask hands the selection to AstrologerSolutionActivity as a double chart with
                    // astroType 2 and, unlike the other branches, keeps this screen open.
                    val intent = Intent(
                        this,
                        AstrologerSolutionActivity::class.java
                    )
                    intent.putExtra("r", pageTitle)
                    intent.putExtra("type", "double")
                    intent.putExtra("astroType", 2)
                    intent.putExtra(
                        "astroInfoList",
                        selectedList
                    )
                    startActivity(intent)
                }
            }
        }
        // initRecyclerView has already set adapter, so the listener is registered and each
        // selection change goes through updateSelection.
        if (adapter != null) {
            /**
             * 列表选中变化回调。
             * @param list 当前选中列表
             */
            adapter?.setOnSelectionListener(object :AstroListAdapter.OnSelectionListener{
                override fun onSelectionChanged(list: java.util.ArrayList<InformationListEntity>) {
                    updateSelection(list)
                }
            })
        }
    }

    /**
     * 根据已选列表更新提示文案与确认按钮状态。
     * @param list 当前选中列表
     */
    private fun updateSelection(list: ArrayList<InformationListEntity>) {
        // The given list becomes selectedList, which the button actions and the delete path later
        // read and change.
        selectedList = list
        // single enables the button only when exactly one record is chosen; any other count clears
        // selectedId.
        if ("single" == actionType) {
            //单选操作
            if (list.size == 1) {
                //已选择一个星盘，确定按钮可以点击
                selectedId = list[0].pefect_id.toString()
                // e.g. picking A gives 已选1人A before formatting.
                findViewById<TextView>(R.id.tvHint).text =
                    com.evlarix.Interlocution.utils.text.NotificationText.TextFormatter
                        .format(
                            "已选${list.size}人${list[0].name}"
                        )
                findViewById<TextView>(R.id.tvDoubleAstro)
                    .text = resources.getString(R.string.confirm)
                setConfirmEnabled(true)
            } else {
                selectedId = ""
                findViewById<TextView>(R.id.tvHint)
                    .text = resources.getString(R.string.modify_delete_astro_info)
                findViewById<TextView>(R.id.tvDoubleAstro)
                    .text = resources.getString(R.string.select_single_change)
                setConfirmEnabled(false)
            }
        } else if ("double" == actionType || "ask" == actionType) {
            // double and ask enable the button only with exactly two picks; one pick names the
            // person but stays disabled, and zero or three or more show the default hint.
            when (list.size) {
                1 -> {
                    findViewById<TextView>(R.id.tvHint)
                        .text =
                        com.evlarix.Interlocution.utils.text.NotificationText.TextFormatter
                            .format(
                                "已选${list.size}人${list[0].name}"
                            )
                    // Only double rewrites the button text; ask keeps the confirm text set in
                    // readIntentExtras.
                    if ("double" ==
                        actionType
                    ) {
                        findViewById<TextView>(R.id.tvDoubleAstro)
                            .text =
                            if (targetId.isEmpty()
                            ) {
                                resources.getString(
                                    R.string.select_double_astro
                                )
                            } else {
                                resources.getString(
                                    R.string.select_double_change
                                )
                            }
                    }
                    setConfirmEnabled(false)
                }
                2 -> {
                    // e.g. picks A and B give 已选2人A & B.
                    findViewById<TextView>(R.id.tvHint)
                        .text =
                        com.evlarix.Interlocution.utils.text.NotificationText.TextFormatter
                            .format(
                                "已选${list.size}人${list[0].name} & ${list[1].name}"
                            )

                    if ("double" ==
                        actionType
                    ) {
                        // With two picks, double shows the combine text for a new pair, or confirm
                        // when replacing the pair named by targetId.
                        findViewById<TextView>(R.id.tvDoubleAstro)
                            .text =
                            if (targetId.isEmpty()
                            ) {
                                resources.getString(
                                    R.string.combined
                                )
                            } else {
                                resources.getString(
                                    R.string.confirm
                                )
                            }
                    }
                    setConfirmEnabled(true)
                }
                else -> {
                    findViewById<TextView>(R.id.tvHint)
                        .text = resources.getString(
                        R.string.modify_delete_astro_info
                    )
                    if ("double" ==
                        actionType
                    ) {
                        findViewById<TextView>(R.id.tvDoubleAstro)
                            .text =
                            if (targetId.isEmpty()
                            ) {
                                resources.getString(
                                    R.string.select_double_astro
                                )
                            } else {
                                resources.getString(
                                    R.string.select_double_change
                                )
                            }
                    }
                    setConfirmEnabled(false)
                }
            }
        }
        else if ("all" == actionType) {
            // all keeps the confirm text and enables the button for one or two picks; zero or more
            // than two disable it.
            when (list.size) {
                1 -> {
                    findViewById<TextView>(R.id.tvHint)
                        .text =
                        com.evlarix.Interlocution.utils.text.NotificationText.TextFormatter
                            .format(
                                "已选${list.size}人${list[0].name}"
                            )
                    findViewById<TextView>(R.id.tvDoubleAstro)
                        .text =
                        resources.getString(R.string.confirm)
                    setConfirmEnabled(true)
                }
                2 -> {
                    findViewById<TextView>(R.id.tvHint)
                        .text =
                        com.evlarix.Interlocution.utils.text.NotificationText.TextFormatter
                            .format(
                                "已选${list.size}人${list[0].name} & ${list[1].name}"
                            )
                    findViewById<TextView>(R.id.tvDoubleAstro)
                        .text =
                        resources.getString(R.string.confirm)
                    setConfirmEnabled(true)
                }
                else -> {
                    findViewById<TextView>(R.id.tvHint)
                        .text = resources.getString(
                        R.string.modify_delete_astro_info
                    )
                    findViewById<TextView>(R.id.tvDoubleAstro)
                        .text = resources.getString(R.string.confirm
                        )
                    setConfirmEnabled(false)
                }
            }
        }
    }

    /**
     * 更新确认按钮状态。
     * @param isEnable 是否允许点击
     */
    fun setConfirmEnabled(isEnable: Boolean) {
        // isEnabled decides whether the click listener fires; the colour and background only
        // mirror that state.
        findViewById<TextView>(R.id.tvDoubleAstro).isEnabled = isEnable
        if (isEnable) {
            findViewById<TextView>(R.id.tvDoubleAstro).setTextColor(
                ContextCompat.getColor(
                    this, R.color.dark_light
                )
            )
            findViewById<TextView>(R.id.tvDoubleAstro)
                .setBackgroundResource(R.drawable.shape_yellow_bg)
        } else {
            findViewById<TextView>(R.id.tvDoubleAstro).setTextColor(
                ContextCompat.getColor(
                    this, R.color.color_a8a8a8
                )
            )
            findViewById<TextView>(R.id.tvDoubleAstro)
                .setBackgroundResource(R.drawable.shape_confirm_noraml_bg)
        }
    }

    /**
     * 显示删除确认弹窗。
     * @param context 上下文
     * @param fullname 星盘名（用于提示）
     * @param id 星盘 ID（用于接口删除）
     * @param pos 列表位置
     */
    private fun showDeleteDialog(
        context: Context,
        fullname: String?,
        id: Int,
        pos: Int
    ) {
        // A new dialog is built for each delete request.
        val dialog = Dialog(context, R.style.dialog)
        val inflater = LayoutInflater.from(context)
        val v = inflater.inflate(R.layout.dialog_astro_delete, null)
        dialog.setContentView(v)
        val dialogWindow = dialog.window
        dialogWindow!!.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        dialog.show()
        // The title is found in the inflated dialog through the tvTitle id of another module's R
        // class.
        val title = v.findViewById<TextView>(com.netease.nim.uikit.R.id.tvTitle)
        val tv_btn_cc = v.findViewById<TextView>(R.id.tvCancel)
        val tv_btn_ok = v.findViewById<TextView>(R.id.tvDelete)
        title.text =
            com.evlarix.Interlocution.utils.text.NotificationText.TextFormatter
                .format(
                    "是否删除" + fullname + "的星盘"
                )
        // Cancel only dismisses; nothing is sent.
        tv_btn_cc.setOnClickListener(DismissDialogListener(dialog))
        tv_btn_ok.setOnClickListener {
            // Each tap on delete sends a request; the dialog stays open until a non-null result
            // arrives.
            ApiClient.deleteAstro(
                id.toString(), pageTitle,
                object : ApiCallback<ApiResponse> {

                    /**
                     * 进入删除请求状态。
                     */
                    override fun onPreExecute() {
                        showLoading()
                    }

                    /**
                     * 删除星盘结果回调。
                     * @param statusCode 状态码
                     * @param resultData 响应封装
                     */
                    override fun onComplete(
                        statusCode: Int, resultData: ApiResponse?
                    ) {
                        hideLoading()
                        if (isFinishing || resultData == null) {
                            return
                        }
                        // The dialog closes for any non-null result, whether or not the delete
                        // succeeded.
                        dialog.dismiss()
                        if ("1" == resultData.getString("status")) {
                            showMessage(
                                com.evlarix.Interlocution.utils.text.NotificationText.TextFormatter
                                    .format("删除成功")
                            )
                            // Removes the first selected record with the deleted id; the break
                            // stops the loop once an index has shifted. astroList[pos] must be
                            // read here, before its own removal below.
                            for (
                                i in selectedList.indices
                            ) {
                                if (selectedList[i].pefect_id ==
                                    astroList[pos].pefect_id
                                ) {
                                    selectedList.removeAt(i)
                                    break
                                }
                            }
                            // The row is removed in place rather than reloaded. updateSelection
                            // then recomputes the hint and button for the smaller selection, e.g.
                            // two picks with one deleted leave double mode disabled.
                            astroList.removeAt(pos)
                            if (adapter != null) adapter?.notifyItemRemoved(pos)
                            updateSelection(selectedList)
                        } else showMessage(resultData.getString("msg"))
                    }

                    /**
                     * 删除异常回调，仅结束加载。
                     * @param exception 异常信息
                     */
                    override fun onException(exception: ApiException?) {
                        // On error only loading is hidden; no message is shown and the dialog
                        // stays open.
                        hideLoading()
                        if (isFinishing) {
                            return
                        }
                    }
                })
        }
    }

    /**
     * 处理添加/编辑页面返回结果并刷新列表。
     * 返回字段：resultCode、data
     */
    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, data)
        // OK from either edit request reloads; OK with another request code does nothing, and any
        // cancelled return reloads whatever the request code.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                REQUEST_FOR_ADD, REQUEST_FOR_EDIT -> loadAstroList()
                else -> {
                }
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            loadAstroList()
        }
    }
}
