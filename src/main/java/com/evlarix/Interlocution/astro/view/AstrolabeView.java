/*
 * Renders an astrology chart wheel on a Canvas from coordinates already computed in AstroEntity.
 * Callers push radii through setSingleAstroRaduis or setDoubleAstroRaduis and copy houses, signs,
 * planets, lines and marks into the view's lists through setSingleAstroData or setDoubleAstroData;
 * each of these setters calls invalidate. onDraw then derives ring widths from the radii, recolors
 * the shared Paint objects from the first AstroSetting, and paints the layers in a fixed order
 * (background, outer circle, sign ring, house ring, planet rings, connecting lines), so later
 * layers cover earlier ones. The singleType flag, set by setAstroType, picks between single-chart
 * and double-chart branches in most draw helpers. Every color string passes through parseColor,
 * and every label passes through getTextOffset and translate before it is drawn.
 */
package com.evlarix.Interlocution.astro.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

import com.evlarix.Interlocution.R;
import com.evlarix.Interlocution.astro.entity.AstroEntity;
import com.evlarix.Interlocution.utils.NotificationText;

import java.util.ArrayList;

public class AstrolabeView extends View {
    /**
     * Each paint is shared by every item of a layer. The draw loops reset color and often text
     * size for each item, so a new loop must set both before drawing or it inherits the previous
     * item's values.
     */
    private Paint maxCirclePaint, signCirclePaint, houseLinePaint, houseNumberPaint, planetCirclePaint, signSectorPaint, houseSectorPaint, planetSectorPaint, signLinePaint, whitePaint, innerSectorPaint;
    private Paint dashedLinePaint, mouthOfficial, cutRingPaint, markPaint, houseGuideLinePaint, planetLinePaint, planetTextPaint, planetEndPointPaint;
    private Paint outCirclePaint, signTextPaint, backgroundPaint;
    /**
     * center is reset to (radius, radius) on every onDraw, so the chart's center sits radius
     * pixels right of and below the view's top-left corner.
     */
    private CenterPoint center;
    /**
     * Radii come from the constructor defaults or the two radius setters, while the ring widths
     * are recomputed in onDraw from the radii and stroke widths. maxRadius, houseOutRadius,
     * mainPlanetsRadius, secPlanetsRadius and cutPlanetRadius have no constructor default and stay
     * 0 until a radius setter assigns them.
     */
    private float radius, maxRadius, signRadius, signRingWidth, houseInRadius, houseOutRadius, houseRingWidth, planetsRadius, planetRingWidth, mainPlanetsRadius, mainPlanetRingWidth,
            secPlanetsRadius, secPlanetRingWidth, cutPlanetRadius;
    /**
     * The lists are final and reused: the data setters clear and refill them instead of replacing
     * them, and only the draw methods read them.
     */
    private final ArrayList<AstroEntity.Sign> signs = new ArrayList<>();
    private final ArrayList<AstroEntity.House> houses = new ArrayList<>();
    private final ArrayList<AstroEntity.Planet> planets = new ArrayList<>();
    private final ArrayList<AstroEntity.Planet> mainPlanets = new ArrayList<>();
    private final ArrayList<AstroEntity.Planet> secPlanets = new ArrayList<>();
    private final ArrayList<AstroEntity.PlanetsLine> planetLines = new ArrayList<>();
    private final ArrayList<AstroEntity.OutCircle> outCircles = new ArrayList<>();
    /**
     * Only index 0 of astroSettings is ever read, in onDraw.
     */
    private final ArrayList<AstroEntity.RadiusBean.AstroSetting> astroSettings = new ArrayList<>();
    private final ArrayList<AstroEntity.Mark> marks = new ArrayList<>();
    /**
     * These colors seed the paints once, in initPaints. After that, onDraw overwrites most of them
     * whenever astroSettings is non-empty.
     */
    private int outerColor, signCircleColor, signSectorColor, houseLineColor,
            houseSectorColor, houseTextColor, planetLineColor, planetSectorColor, outCircleColor;
    // 单盘行星详情文字大小，按位置序号取值
    private final float[] planetMoreTextSizes = new float[]{36f, 26f, 22f, 20f, 16f};
    // 双盘行星详情文字大小，按位置序号取值
    private final float[] secPlanetMoreTextSizes = new float[]{32f, 20f, 20f, 16f, 16f};
    // 宫头星座显示图标时的文字大小
    private final float[] houseSymbolTextSizes = new float[]{26f, 40f, 22f};
    // 宫头星座显示文字时的文字大小
    private final float[] houseTextSizes = new float[]{26f, 36f, 22f};
    /**
     * useSymbol starts false and singleType starts true, so a fresh view draws text labels in
     * single-chart layout until setUseSymbol or setAstroType changes them.
     */
    private boolean useSymbol, singleType = true;
    /**
     * The stroke widths are pixel values from getDimension. They feed both the paint widths and
     * the ring-width subtractions in onDraw.
     */
    private float outerStrokeWidth, signStrokeWidth, houseStrokeWidth, planetStrokeWidth, outCircleStrokeWidth;

    /**
     * Reads radii, colors and stroke widths from the AstrolabeView styleable by index, falling
     * back to the literal or resource defaults, and then builds the paints. initPaints must follow
     * the attribute reads because setupPaint copies the color and width values as they stand at
     * that moment.
     */
    public AstrolabeView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        TypedArray typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.AstrolabeView);
        radius = typedArray.getFloat(8, 529.2f);
        signRadius = typedArray.getFloat(16, 423.36002f);
        houseInRadius = typedArray.getFloat(2, 343.97998f);
        planetsRadius = typedArray.getFloat(12, 211.68001f);
        outerColor = typedArray.getColor(7, ContextCompat.getColor(context, R.color.card_blue));
        signCircleColor = typedArray.getColor(15, ContextCompat.getColor(context, R.color.card_blue));
        signSectorColor = typedArray.getColor(14, ContextCompat.getColor(context, R.color.card_blue));
        houseLineColor = typedArray.getColor(1, ContextCompat.getColor(context, R.color.card_blue));
        houseSectorColor = typedArray.getColor(0, ContextCompat.getColor(context, R.color.card_blue));
        houseTextColor = typedArray.getColor(4, ContextCompat.getColor(context, R.color.dark_light));
        planetLineColor = typedArray.getColor(11, ContextCompat.getColor(context, R.color.card_blue));
        planetSectorColor = typedArray.getColor(10, ContextCompat.getColor(context, R.color.card_blue));
        outCircleColor = typedArray.getColor(5, ContextCompat.getColor(context, R.color.card_blue));
        outerStrokeWidth = typedArray.getDimension(9, context.getResources().getDimension(R.dimen.gap_4));
        signStrokeWidth = typedArray.getDimension(17, context.getResources().getDimension(R.dimen.gap_4));
        houseStrokeWidth = typedArray.getDimension(3, context.getResources().getDimension(R.dimen.gap_4));
        planetStrokeWidth = typedArray.getDimension(13, context.getResources().getDimension(R.dimen.gap_4));
        outCircleStrokeWidth = typedArray.getDimension(6, context.getResources().getDimension(R.dimen.gap_4));
        // Recycling returns the TypedArray to the system, so no attribute read may come after it.
        typedArray.recycle();
        initPaints();
    }

    /**
     * This overload reads no attributes, so every color and stroke-width field is still 0 when
     * initPaints runs. setupPaint then leaves those paints at Paint's default color and width
     * until onDraw applies astroSettings.
     */
    public AstrolabeView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        initPaints();
    }

    /**
     * Creates a fresh CenterPoint and every Paint. Paint.Style.STROKE.ordinal() is 1, the value
     * setupPaint tests for stroke style; passing 0 leaves Paint's default FILL style.
     */
    private void initPaints() {
        center = new CenterPoint();
        //最外层大圆的画笔
        maxCirclePaint = new Paint();
        setupPaint(maxCirclePaint, Paint.Style.STROKE.ordinal(), outerColor, outerStrokeWidth);
        //星座圈大圆的画笔
        signCirclePaint = new Paint();
        setupPaint(signCirclePaint, Paint.Style.STROKE.ordinal(), signCircleColor, signStrokeWidth);
        //星座区块的间隔画笔
        signLinePaint = new Paint();
        setupPaint(signLinePaint, 0, outCircleColor, signStrokeWidth);
        //星座图标点的画笔
        signTextPaint = new Paint();
        // Both text paints load the same font asset, so code points produced by codePointToString
        // render in that typeface.
        signTextPaint.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/xps.ttf"));
        // Passing color 0 leaves the color unset here; drawSignsAndHouses sets it per sign or per
        // position before each draw.
        setupPaint(signTextPaint, 0, 0, 2f);
        //星座区块扇形的画笔
        signSectorPaint = new Paint();
        setupPaint(signSectorPaint, Paint.Style.STROKE.ordinal(), signSectorColor, 0);
        //宫位编号文字的画笔
        houseNumberPaint = new Paint();
        // houseNumberPaint's size is set once here and never changed, unlike the other text
        // paints, whose sizes are reset per item.
        houseNumberPaint.setTextSize(24f);
        setupPaint(houseNumberPaint, 0, houseTextColor, 0);
        //宫位扇形的画笔
        houseSectorPaint = new Paint();
        setupPaint(houseSectorPaint, 1, houseSectorColor, 0);
        //宫位柱的画笔
        houseLinePaint = new Paint();
        setupPaint(houseLinePaint, 1, houseLineColor, houseStrokeWidth);
        //宫头到盘面中心的辅助连线画笔
        houseGuideLinePaint = new Paint();
        // With color 0, the guide-line paint keeps Paint's default color until astroSettings
        // supplies getHouseLine.
        setupPaint(houseGuideLinePaint, 0, 0, houseStrokeWidth);
        //行星圆圈的画笔
        planetCirclePaint = new Paint();
        setupPaint(planetCirclePaint, Paint.Style.STROKE.ordinal(), planetLineColor, planetStrokeWidth);
        //点与点之间的接线
        planetLinePaint = new Paint();
        // drawPlanetLines replaces this paint's color and width for every line.
        setupPaint(planetLinePaint, 0, 0, signStrokeWidth);
        //画虚线的画笔
        dashedLinePaint = new Paint();
        dashedLinePaint.setColor(Color.rgb(94, 94, 94));
        dashedLinePaint.setPathEffect(new DashPathEffect(new float[]{3, 3}, 1));
        // setupPaint runs after the gray setColor, so a nonzero planetLineColor replaces the
        // gray. The draw loops also recolor this paint per planet.
        setupPaint(dashedLinePaint, Paint.Style.STROKE.ordinal(), planetLineColor, planetStrokeWidth);
        //行星星点的画笔
        planetEndPointPaint = new Paint();
        planetEndPointPaint.setStrokeCap(Paint.Cap.ROUND);
        setupPaint(planetEndPointPaint, 0, 0, 4f);
        //行星区块扇形的画笔
        planetSectorPaint = new Paint();
        setupPaint(planetSectorPaint, Paint.Style.STROKE.ordinal(), planetSectorColor, 0);
        //主行星区块扇形的画笔
        mouthOfficial = new Paint();
        setupPaint(mouthOfficial, Paint.Style.STROKE.ordinal(), planetSectorColor, 0);
        //点行星区块扇形的画笔
        innerSectorPaint = new Paint();
        setupPaint(innerSectorPaint, Paint.Style.STROKE.ordinal(), planetSectorColor, 0);
        //盘面中心填充的画笔
        cutRingPaint = new Paint();
        // setupPaint does not change the style when style is 0, so FILL is set here. Discs drawn
        // with this paint blank out the chart center beneath the planet circles.
        cutRingPaint.setStyle(Paint.Style.FILL);
        setupPaint(cutRingPaint, 0, 0, 0);
        //宫位标记的画笔
        markPaint = new Paint();
        markPaint.setStrokeWidth(signStrokeWidth);
        setupPaint(markPaint, 0, 0, signStrokeWidth);
        //行星文字的画笔
        planetTextPaint = new Paint();
        planetTextPaint.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/xps.ttf"));
        setupPaint(planetTextPaint, 0, 0, 0);
        //外圈连线的画笔
        outCirclePaint = new Paint();
        setupPaint(outCirclePaint, 0, outCircleColor, outCircleStrokeWidth);
        //背景色的画笔
        backgroundPaint = new Paint();
        backgroundPaint.setStyle(Paint.Style.FILL);
        // backgroundPaint covers the whole view first in onDraw, using the transparent color
        // resource.
        backgroundPaint.setColor(ContextCompat.getColor(getContext(), R.color.transparent));
        //白色的画笔
        whitePaint = new Paint();
        whitePaint.setStyle(Paint.Style.FILL);
        whitePaint.setColor(ContextCompat.getColor(getContext(), R.color.white));
    }

    @SuppressLint("WrongThread")
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 中心坐标
        center.centerX = radius;
        // Both center coordinates equal radius. The ring widths computed next subtract a stroke
        // width, so each colored band stops at the edges of its border circles' strokes instead of
        // overlapping them.
        center.centerY = radius;
        // 星座扇形环宽度
        signRingWidth = maxRadius - signRadius - signStrokeWidth;
        // 宫位扇形环宽度
        houseRingWidth = houseOutRadius - houseInRadius - houseStrokeWidth;
        // 行星扇形环宽度
        planetRingWidth = houseInRadius - planetsRadius - houseStrokeWidth;
        // 点行星扇形环宽度
        secPlanetRingWidth = houseInRadius - secPlanetsRadius - houseStrokeWidth;
        // 主行星扇形环宽度
        mainPlanetRingWidth = secPlanetsRadius - mainPlanetsRadius - planetStrokeWidth;
        // 设置星座区的画笔宽度
        signSectorPaint.setStrokeWidth(signRingWidth);
        // 设置宫位区的画笔宽度
        houseSectorPaint.setStrokeWidth(houseRingWidth);
        // 设置行星区的画笔宽度
        planetSectorPaint.setStrokeWidth(planetRingWidth);
        // 设置主行星区的画笔宽度
        mouthOfficial.setStrokeWidth(mainPlanetRingWidth);
        // 设置点行星区的画笔宽度
        innerSectorPaint.setStrokeWidth(secPlanetRingWidth);
        //赋值部分颜色
        if (astroSettings.size() > 0) {
            // Only the first setting is read. These colors overwrite the paints and persist, so
            // after a reload with no settings the last applied colors remain instead of the
            // constructor colors. An empty or malformed hex string gives 0, a fully transparent
            // color, which hides that layer.
            maxCirclePaint.setColor(parseColor(astroSettings.get(0).getSignSide()));        //最外圈的颜色
            signSectorPaint.setColor(parseColor(astroSettings.get(0).getSignSector()));     //星座区块的颜色
            signCirclePaint.setColor(parseColor(astroSettings.get(0).getSignSide()));       //星座区块圆圈的颜色
            signLinePaint.setColor(parseColor(astroSettings.get(0).getSignLine()));         //星座区块之间的线条颜色
            houseSectorPaint.setColor(parseColor(astroSettings.get(0).getHouseSector()));   //宫位区块的颜色
            houseLinePaint.setColor(parseColor(astroSettings.get(0).getHouseSide()));       //宫位大圆的颜色
            planetSectorPaint.setColor(parseColor(astroSettings.get(0).getPlanetSector()));  //行星区块的颜色
            planetCirclePaint.setColor(parseColor(astroSettings.get(0).getPlanetLine()));   //行星边线的颜色
            mouthOfficial.setColor(parseColor(astroSettings.get(0).getCircleCenterSector()));          //主行星区块的颜色
            innerSectorPaint.setColor(parseColor(astroSettings.get(0).getCircleCenterSector()));       //点行星区块的颜色
            markPaint.setColor(parseColor(astroSettings.get(0).getSignHouseLine()));        //标记线条的颜色
            cutRingPaint.setColor(parseColor(astroSettings.get(0).getCircleCenterSector())); //盘面中间的背景颜色
            houseGuideLinePaint.setColor(parseColor(astroSettings.get(0).getHouseLine()));     //宫位辅助连线的颜色
        }
        // The rectangle overshoots the view bounds so the background reaches every edge. From here
        // on, each draw call paints over the earlier ones.
        canvas.drawRect(-1, -1,getWidth()+2,getHeight()+2, backgroundPaint);
        //大圆
        canvas.drawCircle(center.centerX, center.centerY, maxRadius, maxCirclePaint);
        //白色圆
        canvas.drawCircle(center.centerX, center.centerY, maxRadius, whitePaint);
        //星座图层
        drawSignsAndHouses(canvas);
        // Houses paint over the sign ring, and the planet helpers then paint their rings and
        // center fills over the houses. Only setSingleAstroData fills planets, and only
        // setDoubleAstroData fills mainPlanets and secPlanets. So after a single load, drawPlanets
        // is the only planet helper that runs; after a double load, only drawSecPlanets and
        // drawMainPlanets run.
        drawHouses(canvas);
        //行星
        if (planets.size() > 0) drawPlanets(canvas);
        //点行星
        if (secPlanets.size() > 0) drawSecPlanets(canvas);
        //主行星
        if (mainPlanets.size() > 0) drawMainPlanets(canvas);
        //绘制行星星点与交点之间的线条等
        drawPlanetLines(canvas);
    }

    /**
     * The sign sector band is a single stroked circle: a stroke of width w on radius r covers r -
     * w/2 to r + w/2. For example, with maxRadius 500, signRadius 420 and signStrokeWidth 4,
     * signRingWidth is 76, the circle sits at 420 + 38 + 2 = 460, and the band fills 422 to 498,
     * between the two border strokes. Single mode then draws each sign's divider, label and planet
     * glyph; double mode draws house-cusp sign labels and cusp lines instead.
     */
    private void drawSignsAndHouses(Canvas canvas) {
        // 星座星座背景大圈
        canvas.drawCircle(center.centerX, center.centerY, signRadius, signCirclePaint);
        // 星座星座，中间空白的颜色
        canvas.drawCircle(center.centerX, center.centerY, signRadius + signRingWidth / 2 + +signStrokeWidth / 2, signSectorPaint);
        //星座分割线
        if (singleType) {
            // Each sign carries its own divider endpoints and label positions in canvas
            // coordinates. The view does no angle math; it only draws those points.
            for (int i = 0; i < signs.size(); i++) {
                AstroEntity.Sign sign = signs.get(i);
                // 星座分割线
                canvas.drawLine(sign.getPosition().getX1(), sign.getPosition().getY1(), sign.getPosition().getX2(), sign.getPosition().getY2(), signLinePaint);
                //星座的图标
                signTextPaint.setColor(parseColor(sign.getPosition_sign().getColor()));
                // The size is reset inside the loop because the double-chart branch sets other
                // sizes on the same paint.
                signTextPaint.setTextSize(40f);
                float baseline = sign.getPosition_sign().getY() + getTextOffset(signTextPaint);
                // With useSymbol, the hex code point becomes a character through
                // codePointToString. An invalid code yields an empty string, so that label draws
                // nothing visible.
                String text = useSymbol ? codePointToString(sign.getPosition_sign().getSymbol()) : sign.getPosition_sign().getText();
                drawText(canvas, text, sign.getPosition_sign().getX(), baseline, signTextPaint);
                //星座上的行星
                planetTextPaint.setColor(parseColor(sign.getPosition_planet().getColor()));
                // drawPlanets' single-chart branch sets no text size and draws with whatever size
                // planetTextPaint last had. In single mode, that is this 30, provided at least one
                // sign is present.
                planetTextPaint.setTextSize(30f);
                float baseline1 = sign.getPosition_planet().getY() + getTextOffset(planetTextPaint);
                String text1 = useSymbol ? codePointToString(sign.getPosition_planet().getSymbol()) : sign.getPosition_planet().getText();
                drawText(canvas, text1, sign.getPosition_planet().getX(), baseline1, planetTextPaint);
            }
        } else {
            //宫头星座图标
            for (int i = 0; i < houses.size(); i++) {
                AstroEntity.House house = houses.get(i);
                ArrayList<AstroEntity.House.ShowPositionBean> positions = house.getSign_text_position();
                // The index j picks the size from houseTextSizes or houseSymbolTextSizes, which
                // each have three entries. A house may therefore supply at most three
                // sign_text_position entries; a fourth throws ArrayIndexOutOfBoundsException.
                for (int j = 0; j < positions.size(); j++) {
                    AstroEntity.House.ShowPositionBean position = positions.get(j);
                    signTextPaint.setColor(parseColor(position.getColor()));
                    // A position with an empty symbol is always drawn as text at the text size,
                    // whatever useSymbol says. With a symbol, useSymbol picks both the glyph and
                    // the symbol size table; for example, j = 1 draws at 40 when useSymbol is true
                    // and at 36 when it is false.
                    if (TextUtils.isEmpty(position.getSymbol())) {
                        signTextPaint.setTextSize(houseTextSizes[j]);
                        float baseline = position.getY() + getTextOffset(signTextPaint);
                        drawText(canvas, position.getText(), position.getX(), baseline, signTextPaint);
                    } else {
                        signTextPaint.setTextSize(useSymbol ? houseSymbolTextSizes[j] : houseTextSizes[j]);
                        float baseline = position.getY() + getTextOffset(signTextPaint);
                        String text = useSymbol ? codePointToString(position.getSymbol()) : position.getText();
                        drawText(canvas, text, position.getX(), baseline, signTextPaint);
                    }
                }
                AstroEntity.House.HouseOutPositionBean houseOutPositionBean = house.getHouseOut_position();
                AstroEntity.House.HouseOutPositionBean houseInPositionBean = house.getSign_position();
                // These asserts run only when Java assertions are enabled. Otherwise a null bean
                // fails with NullPointerException on the getX calls below.
                assert houseOutPositionBean != null;
                assert houseInPositionBean != null;
                // Each double-chart cusp line runs from the house's outer point to its
                // sign_position point, using the house line paint.
                canvas.drawLine(houseOutPositionBean.getX(), houseOutPositionBean.getY(), houseInPositionBean.getX(), houseInPositionBean.getY(), houseLinePaint);
            }
        }
    }

    /**
     * Draws the house ring with the same stroked-band technique as the sign ring, then each
     * house's divider and number, then the mark lines. The outer house circle is stroked only in
     * double mode.
     */
    private void drawHouses(Canvas canvas) {
        //单盘无大圆
        if (!singleType) canvas.drawCircle(center.centerX, center.centerY, houseOutRadius, houseLinePaint);
        // 宫位大圆圈
        canvas.drawCircle(center.centerX, center.centerY, houseInRadius, houseLinePaint);
        // 宫位区块的颜色
        canvas.drawCircle(center.centerX, center.centerY, houseInRadius + houseRingWidth / 2 + houseStrokeWidth / 2, houseSectorPaint);
        // Each label is the house id. getTextOffset centers it vertically on show_position, and
        // the paint's CENTER alignment centers it horizontally.
        for (int i = 0; i < houses.size(); i++) {
            // 宫位分割线
            AstroEntity.House house = houses.get(i);
            canvas.drawLine(house.getHouseIn_position().getX(), house.getHouseIn_position().getY(), house.getHouseOut_position().getX(), house.getHouseOut_position().getY(), houseLinePaint);
            // 宫位文字
            houseNumberPaint.setColor(parseColor(house.getShow_position().getColor()));
            float baseline = house.getShow_position().getY() + getTextOffset(houseNumberPaint);
            drawText(canvas, "" + house.getId(), house.getShow_position().getX(), baseline, houseNumberPaint);
        }
        //宫位标记线条
        for (int i = 0; i < marks.size(); i++) {
            // Marks carry their own colors, so the astroSettings color on markPaint is replaced
            // for each mark. An unparsable color gives 0 and an invisible line.
            AstroEntity.Mark mark = marks.get(i);
            markPaint.setColor(parseColor(mark.getColor()));
            canvas.drawLine(mark.getX1(), mark.getY1(), mark.getX2(), mark.getY2(), markPaint);
        }
    }

    /**
     * Strokes the planet circle and fills the center disc up to planetsRadius minus the stroke
     * width. In single mode, each planet gets a point at its position, a dashed line to its extend
     * position and a label at its show position, all in one color. These are followed by guide
     * lines from each house's inner point to the center. In double mode, each planet instead draws
     * its show_position_more entries, sized by index.
     */
    private void drawPlanets(Canvas canvas) {
        // 行星大圈
        canvas.drawCircle(center.centerX, center.centerY, planetsRadius, planetCirclePaint);
        //中心圆填充
        canvas.drawCircle(center.centerX, center.centerY, planetsRadius - planetStrokeWidth, cutRingPaint);
        //行星区块背景圈
        if (singleType) {
            canvas.drawCircle(center.centerX, center.centerY, planetsRadius + planetRingWidth / 2 + planetStrokeWidth / 2, planetSectorPaint);
            // 行星
            for (int i = 0; i < planets.size(); i++) {
                AstroEntity.Planet planet = planets.get(i);
                // 行星星点
                planetEndPointPaint.setColor(parseColor(planet.getShow_position().getColor()));
                dashedLinePaint.setColor(parseColor(planet.getShow_position().getColor()));
                planetTextPaint.setColor(parseColor(planet.getShow_position().getColor()));
                canvas.drawPoint(planet.getPosition().getX(), planet.getPosition().getY(), planetEndPointPaint);
                // 行星虚线
                canvas.drawLine(planet.getPosition().getX(), planet.getPosition().getY(), planet.getExtend_position().getX(), planet.getExtend_position().getY(), dashedLinePaint);
                //行星图标
                float baseline = planet.getShow_position().getY() + getTextOffset(planetTextPaint);
                String text = useSymbol ? codePointToString(planet.getShow_position().getSymbol()) : planet.getShow_position().getText();
                drawText(canvas, text, planet.getShow_position().getX(), baseline, planetTextPaint);
            }
            //行星和宫位的连线
            for (int i = 0; i < houses.size(); i++) {
                AstroEntity.House house = houses.get(i);
                canvas.drawLine(house.getHouseIn_position().getX(), house.getHouseIn_position().getY(), center.centerX, center.centerY, houseGuideLinePaint);
            }
        } else {
            // 行星
            for (int i = 0; i < planets.size(); i++) {
                AstroEntity.Planet planet = planets.get(i);
                ArrayList<AstroEntity.Planet.ShowPositionBean> positions = planet.getShow_position_more();
                for (int j = 0; j < positions.size(); j++) {
                    AstroEntity.Planet.ShowPositionBean position = positions.get(j);
                    planetTextPaint.setColor(parseColor(position.getColor()));
                    // planetMoreTextSizes has five entries, so show_position_more may hold at most
                    // five entries. Index 0 draws at 36 and index 4 at 16.
                    planetTextPaint.setTextSize(planetMoreTextSizes[j]);
                    float baseline = position.getY() + getTextOffset(planetTextPaint);
                    // An empty symbol falls back to text regardless of useSymbol.
                    if (TextUtils.isEmpty(position.getSymbol())) {
                        drawText(canvas, position.getText(), position.getX(), baseline, planetTextPaint);
                    } else {
                        String text = useSymbol ? codePointToString(position.getSymbol()) : position.getText();
                        drawText(canvas, text, position.getX(), baseline, planetTextPaint);
                    }
                }
            }
        }
    }

    /**
     * Runs last of the planet helpers. Its double-mode center fill therefore covers anything drawn
     * earlier inside mainPlanetsRadius minus the stroke width. In single mode, it strokes the main
     * circle and draws each planet's dashed line, point and label at size 30.
     */
    private void drawMainPlanets(Canvas canvas) {
        if (singleType) {
            //主行星大圆
            canvas.drawCircle(center.centerX, center.centerY, mainPlanetsRadius, planetCirclePaint);
            for (int i = 0; i < mainPlanets.size(); i++) {
                // 行星星点
                AstroEntity.Planet planet = mainPlanets.get(i);
                planetEndPointPaint.setColor(parseColor(planet.getShow_position().getColor()));
                dashedLinePaint.setColor(parseColor(planet.getShow_position().getColor()));
                planetTextPaint.setColor(parseColor(planet.getShow_position().getColor()));
                planetTextPaint.setTextSize(30f);
                //行星虚线
                canvas.drawLine(planet.getPosition().getX(), planet.getPosition().getY(),
                        planet.getExtend_position().getX(), planet.getExtend_position().getY(), dashedLinePaint);
                // Here the point is drawn after the dashed line, so the dot sits on top of the
                // line's start. drawPlanets and drawSecPlanets draw the point first.
                canvas.drawPoint(planet.getPosition().getX(), planet.getPosition().getY(), planetEndPointPaint);
                float baseline = planet.getShow_position().getY() + getTextOffset(planetTextPaint);
                String text = useSymbol ? codePointToString(planet.getShow_position().getSymbol()) : planet.getShow_position().getText();
                drawText(canvas, text, planet.getShow_position().getX(), baseline, planetTextPaint);
            }
        } else {
            //双盘主行星大圆
            canvas.drawCircle(center.centerX, center.centerY, cutPlanetRadius, houseLinePaint);
            canvas.drawCircle(center.centerX, center.centerY, mainPlanetsRadius - planetStrokeWidth, cutRingPaint);
            //双盘主行星
            for (int i = 0; i < mainPlanets.size(); i++) {
                AstroEntity.Planet planet = mainPlanets.get(i);
                ArrayList<AstroEntity.Planet.ShowPositionBean> positions = planet.getShow_position_more();
                for (int j = 0; j < positions.size(); j++) {
                    // 行星文字、位置、颜色
                    AstroEntity.Planet.ShowPositionBean position = positions.get(j);
                    planetTextPaint.setColor(parseColor(position.getColor()));
                    // secPlanetMoreTextSizes has five entries, which limits show_position_more to
                    // five entries per planet, sized 32, 20, 20, 16 and 16 by index.
                    planetTextPaint.setTextSize(secPlanetMoreTextSizes[j]);
                    float baseline = position.getY() + getTextOffset(planetTextPaint);
                    if (TextUtils.isEmpty(position.getSymbol())) {
                        drawText(canvas, position.getText(), position.getX(), baseline, planetTextPaint);
                    } else {
                        String text = useSymbol ? codePointToString(position.getSymbol()) : position.getText();
                        drawText(canvas, text, position.getX(), baseline, planetTextPaint);
                    }
                }
            }
        }
    }

    /**
     * In single mode, paints two bands: mouthOfficial between mainPlanetsRadius and
     * secPlanetsRadius, and innerSectorPaint from secPlanetsRadius out toward houseInRadius. It
     * then fills the center and draws points, dashed lines, labels and house guide lines. In
     * double mode, it only draws each planet's show_position_more text.
     */
    private void drawSecPlanets(Canvas canvas) {
        if (singleType) {
            //点行星大圆
            canvas.drawCircle(center.centerX, center.centerY, secPlanetsRadius, planetCirclePaint);
            // For example, with mainPlanetsRadius 150, secPlanetsRadius 250 and planetStrokeWidth
            // 4, mainPlanetRingWidth is 96, the circle sits at 150 + 48 + 2 = 200, and the band
            // covers 152 to 248.
            canvas.drawCircle(center.centerX, center.centerY, mainPlanetsRadius + mainPlanetRingWidth / 2 + planetStrokeWidth / 2, mouthOfficial);
            canvas.drawCircle(center.centerX, center.centerY, secPlanetsRadius + secPlanetRingWidth / 2 + planetStrokeWidth / 2, innerSectorPaint);
            canvas.drawCircle(center.centerX, center.centerY, mainPlanetsRadius - planetStrokeWidth, cutRingPaint);
            for (int i = 0; i < secPlanets.size(); i++) {
                // 行星星点
                AstroEntity.Planet planet = secPlanets.get(i);
                planetEndPointPaint.setColor(parseColor(planet.getShow_position().getColor()));
                dashedLinePaint.setColor(parseColor(planet.getShow_position().getColor()));
                planetTextPaint.setColor(parseColor(planet.getShow_position().getColor()));
                planetTextPaint.setTextSize(30f);
                canvas.drawPoint(planet.getPosition().getX(), planet.getPosition().getY(), planetEndPointPaint);
                //行星虚线
                canvas.drawLine(planet.getPosition().getX(), planet.getPosition().getY(),
                        planet.getExtend_position().getX(), planet.getExtend_position().getY(), dashedLinePaint);
                float baseline = planet.getShow_position().getY() + getTextOffset(planetTextPaint);
                String text = useSymbol ? codePointToString(planet.getShow_position().getSymbol()) : planet.getShow_position().getText();
                drawText(canvas, text, planet.getShow_position().getX(), baseline, planetTextPaint);
            }
            //行星和宫位的连线
            for (int i = 0; i < houses.size(); i++) {
                AstroEntity.House house = houses.get(i);
                canvas.drawLine(house.getHouseIn_position().getX(), house.getHouseIn_position().getY(),
                        center.centerX, center.centerY, houseGuideLinePaint);
            }
        } else {
            //双盘行星
            for (int i = 0; i < secPlanets.size(); i++) {
                // 行星
                AstroEntity.Planet planet = secPlanets.get(i);
                ArrayList<AstroEntity.Planet.ShowPositionBean> positions = planet.getShow_position_more();
                for (int j = 0; j < positions.size(); j++) {
                    // 行星文字、位置、颜色
                    AstroEntity.Planet.ShowPositionBean position = positions.get(j);
                    planetTextPaint.setColor(parseColor(position.getColor()));
                    planetTextPaint.setTextSize(secPlanetMoreTextSizes[j]);
                    float baseline = position.getY() + getTextOffset(planetTextPaint);
                    if (TextUtils.isEmpty(position.getSymbol())) {
                        drawText(canvas, position.getText(), position.getX(), baseline, planetTextPaint);
                    } else {
                        String text = useSymbol ? codePointToString(position.getSymbol()) : position.getText();
                        drawText(canvas, text, position.getX(), baseline, planetTextPaint);
                    }
                }
            }
        }
    }

    /**
     * Runs last in onDraw, so these lines cross over every ring and label. planetLinePaint has no
     * dash effect, so getSolid only switches the width: 1 uses outCircleStrokeWidth, and any other
     * value uses signStrokeWidth.
     */
    private void drawPlanetLines(Canvas canvas) {
        //绘制行星之间的连线
        for (int i = 0; i < planetLines.size(); i++) {
            AstroEntity.PlanetsLine planetsLine = planetLines.get(i);
            planetLinePaint.setColor(parseColor(planetsLine.getColor()));
            if (planetsLine.getSolid() == 1) {
                planetLinePaint.setStrokeWidth(outCircleStrokeWidth);
            } else {
                planetLinePaint.setStrokeWidth(signStrokeWidth);
            }
            canvas.drawLine(planetsLine.getPlanetA().getX(), planetsLine.getPlanetA().getY(), planetsLine.getPlanetB().getX(), planetsLine.getPlanetB().getY(), planetLinePaint);
        }
        //绘制外圈连线
        for (int i = 0; i < outCircles.size(); i++) {
            // All out-circle lines share one paint. Its color comes from outCircleColor in
            // initPaints, and astroSettings never changes it.
            AstroEntity.OutCircle outCircle = outCircles.get(i);
            canvas.drawLine(outCircle.getX1(), outCircle.getY1(),
                    outCircle.getX2(), outCircle.getY2(), outCirclePaint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's measure specs are overridden. The view becomes a square as wide as the
        // display in pixels, and no scaling is applied to the chart coordinates.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        final DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        setMeasuredDimension(outMetrics.widthPixels, outMetrics.widthPixels);
    }

    /**
     * Every label passes through translate. The paint's CENTER alignment makes x the label's
     * horizontal center, and callers pass y already shifted by getTextOffset to a baseline.
     */
    private void drawText(Canvas canvas, String text, float x, float y, Paint paint) {
        canvas.drawText(translate(text), x, y, paint);
    }

    /**
     * 设置单盘的尺寸
     */
    public void setSingleAstroRaduis(AstroEntity astroengine) {
        // 盘面最大半径
        maxRadius = astroengine.getParams().getMaxRadius();
        // 盘面半径
        radius = astroengine.getParams().getRadius();
        // 星座圈半径
        signRadius = astroengine.getParams().getSignRadius();
        // 宫位盘内半径
        houseInRadius = astroengine.getParams().getHouseInRadius();
        // 宫位盘外半径
        houseOutRadius = astroengine.getParams().getHouseOutRadius();
        // 行星圈半径
        planetsRadius = astroengine.getParams().getPlanetsRadius();
        // Only the single-chart radii are assigned here; mainPlanetsRadius, secPlanetsRadius and
        // cutPlanetRadius keep their earlier values. The new radius also moves the chart center at
        // the next draw.
        invalidate();
    }

    /**
     * 设置双盘的尺寸
     */
    public void setDoubleAstroRaduis(AstroEntity astroengine) {
        maxRadius = astroengine.getParams().getMaxRadius();
        radius = astroengine.getParams().getRadius();
        signRadius = astroengine.getParams().getSignRadius();
        houseInRadius = astroengine.getParams().getHouseInRadius();
        houseOutRadius = astroengine.getParams().getHouseOutRadius();
        mainPlanetsRadius = astroengine.getParams().getMainPlanetsRadius();
        secPlanetsRadius = astroengine.getParams().getSecPlanetsRadius();
        cutPlanetRadius = astroengine.getParams().getCutPlanetRadius();
        // planetsRadius is not assigned here, so it keeps its constructor or previous value.
        invalidate();
    }

    /**
     * 设置单盘的数据
     */
    public void setSingleAstroData(AstroEntity astroengine) {
        // All nine lists are cleared first so a reload never mixes old and new items. A null
        // source list leaves its list empty.
        houses.clear();
        planets.clear();
        signs.clear();
        planetLines.clear();
        mainPlanets.clear();
        secPlanets.clear();
        outCircles.clear();
        astroSettings.clear();
        marks.clear();
        //宫頭
        if (astroengine.getHouses() != null) houses.addAll(astroengine.getHouses());
        //行星
        if (astroengine.getPlanets() != null) planets.addAll(astroengine.getPlanets());
        //星座
        if (astroengine.getSign() != null) signs.addAll(astroengine.getSign());
        //行星连线
        if (astroengine.getPlanetsLine() != null)
            planetLines.addAll(astroengine.getPlanetsLine());
        //外圈连线
        if (astroengine.getOutCircle() != null) outCircles.addAll(astroengine.getOutCircle());
        //全局颜色设置
        if (astroengine.getParams().getAstroSetting() != null)
            astroSettings.addAll(astroengine.getParams().getAstroSetting());
        //宫头标记线条
        if (astroengine.getMark() != null) marks.addAll(astroengine.getMark());
        // mainPlanets and secPlanets stay empty after this load, so drawPlanets is the only planet
        // helper onDraw calls.
        invalidate();
    }

    /**
     * 设置双盘的数据
     */
    public void setDoubleAstroData(AstroEntity astroengine) {
        // The lists are cleared the same way as for a single load, but planets is never refilled
        // here.
        houses.clear();
        planets.clear();
        mainPlanets.clear();
        secPlanets.clear();
        signs.clear();
        planetLines.clear();
        outCircles.clear();
        astroSettings.clear();
        marks.clear();
        //宫頭
        if (astroengine.getHouses() != null) houses.addAll(astroengine.getHouses());
        //星座
        if (astroengine.getSign() != null) signs.addAll(astroengine.getSign());
        //行星连线
        if (astroengine.getPlanetsLine() != null)
            planetLines.addAll(astroengine.getPlanetsLine());
        //外圈连线
        if (astroengine.getOutCircle() != null) outCircles.addAll(astroengine.getOutCircle());
        //全局颜色设置
        if (astroengine.getParams().getAstroSetting() != null)
            astroSettings.addAll(astroengine.getParams().getAstroSetting());
        //宫头标记线条
        if (astroengine.getMark() != null) marks.addAll(astroengine.getMark());
        //主行星
        if (astroengine.getMain_planets() != null) mainPlanets.addAll(astroengine.getMain_planets());
        //点行星
        if (astroengine.getSec_planets() != null) secPlanets.addAll(astroengine.getSec_planets());
        // After this load, onDraw skips drawPlanets and runs drawSecPlanets, then drawMainPlanets.
        invalidate();
    }

    /**
     * 设置星座显示图标或者文字
     *
     * @param useSymbol 是否为图标
     */
    public void setUseSymbol(boolean useSymbol) {
        // Switches sign and planet labels between code-point glyphs and plain text at the next
        // draw. Entries with an empty symbol still draw as text.
        this.useSymbol = useSymbol;
        invalidate();
    }

    /**
     * 设置星盘类型
     *
     * @param type 0 为单盘，其他为双盘
     */
    public void setAstroType(int type) {
        // No invalidate is called here, so the layout changes only at the next draw. Calling this
        // before the data or radius setters keeps layout and data in step.
        singleType = type == 0;
    }

    /**
     * 十六进制生成颜色
     */
    private int parseColor(String color) {
        // Reads the first six characters as RR, GG and BB; for example, "FF8000" gives r 255, g
        // 128, b 0 as an opaque color. Characters after the sixth are ignored. A leading "#" makes
        // the first pair unparsable, and a string shorter than six characters throws; both are
        // caught and give 0.
        int c = 0;
        if (!TextUtils.isEmpty(color)) {
            try {
                String colorR = color.substring(0, 2);
                String colorG = color.substring(2, 4);
                String colorB = color.substring(4, 6);
                int r = Integer.parseInt(colorR, 16);     // R值
                int g = Integer.parseInt(colorG, 16);     // G值
                int b = Integer.parseInt(colorB, 16);     // B值
                c = Color.rgb(r, g, b);
            } catch (Exception e) {
                //解析失败时返回 0
                e.printStackTrace();
            }
        }
        // 0 as a color is fully transparent, and the draw code passes this value straight to
        // setColor.
        return c;
    }

    /**
     * 文字垂直居中的基线偏移
     */
    private Float getTextOffset(Paint paint) {
        Paint.FontMetrics fontmetrics = paint.getFontMetrics();
        // For example, with top -30 and bottom 8, the offset is 38 / 2 - 8 = 11. Drawing at
        // baseline y + 11 puts the glyph box from y - 19 to y + 19, centered on y.
        return (fontmetrics.bottom - fontmetrics.top) / 2.0f - fontmetrics.bottom;
    }

    /**
     * 十六进制码点转换为字符
     */
    private static String codePointToString(String code) {
        StringBuilder builder = new StringBuilder();
        try {
            // For example, "41" gives "A". A null or non-hex code throws NumberFormatException,
            // and a value above the Unicode maximum makes appendCodePoint throw
            // IllegalArgumentException; both return "".
            builder.appendCodePoint(Integer.parseInt(code, 16));
            return builder.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 文字格式化
     */
    private String translate(String text) {
        // Every drawn string passes through here, including empty ones from codePointToString.
        return NotificationText.TextFormatter.format(text);
    }

    /**
     * 基础的画笔设置，style 为 1 时使用描边，颜色非 0、宽度大于 0 时才设置
     */
    private void setupPaint(Paint paint, int style, int color, float width) {
        // Only style 1 switches to STROKE; any other value leaves the current style.
        if (style == 1) {
            paint.setStyle(Paint.Style.STROKE);
        }
        // Color is applied when nonzero and width only when positive, so 0 keeps the paint's existing value.
        if (color != 0) {
            paint.setColor(color);
        }
        if (width > 0) {
            paint.setStrokeWidth(width);
        }
        // Every paint passed here gets anti-aliasing and CENTER text alignment, so label x
        // coordinates are treated as centers.
        paint.setAntiAlias(true);
        paint.setTextAlign(Paint.Align.CENTER);
    }
}
