/*
 * Runnable that does one of two jobs, chosen by mode. In mode 0 it scrolls a
 * RecyclerViewScrollHelper's list by 2 pixels and re-posts itself every 16 ms while
 * isAutoScrolling is set. In any other mode it lays out a TagCloudView's cloud in order: the
 * radius from the view size, tag positions on a sphere, colors from popularity, and then the
 * view's angles, with fillData last.
 */
package com.evlarix.Interlocution.utils

import com.evlarix.Interlocution.view.ThreeDTagCloud.TagCloudView
import kotlin.math.acos
import kotlin.math.cos
import kotlin.math.max
import kotlin.math.min
import kotlin.math.sin
import kotlin.math.sqrt

class TagCloudTask(
    val target: Any,
    val mode: Int
) : Runnable {
    override fun run() {
        when (mode) {
            0 -> {
                val helper = target as RecyclerViewScrollHelper
                // Each run schedules the next only while the flag is set, so clearing
                // isAutoScrolling ends the loop at the next run, which neither scrolls nor posts.
                if (helper.isAutoScrolling) {
                    helper.recyclerView.scrollBy(0, 2)
                    helper.handler.postDelayed(this, 16L)
                }
            }
            else -> {
                val view = target as TagCloudView
                // The centers are half the width and height, divided as integers before
                // conversion. A 300x200 view gives 150 and 100, and with radiusPercent 0.9 the
                // radius is min(135, 90) = 90.
                view.centerX = ((view.right - view.left) / 2).toFloat()
                view.centerY = ((view.bottom - view.top) / 2).toFloat()
                view.radius = min(
                    view.centerX * view.radiusPercent,
                    view.centerY * view.radiusPercent
                )
                val tagCloud = view.tagCloud
                tagCloud.radius = view.radius.toInt()
                tagCloud.lightColor = view.lightColor
                tagCloud.darkColor = view.darkColor
                view.removeAllViews()

                // Spread the tags evenly over a sphere of the cloud's radius
                val tagCloudData = view.tagCloud
                val tags = tagCloudData.tags
                val size = tags.size
                // Because cos(acos(x)) = x, z equals radius*((2i-1)/n - 1), so the tags are evenly
                // spaced along z. For n=4 and radius 100 that gives -75, -25, 25 and 75. h grows
                // with k, which winds the points around the z axis in a spiral.
                for (i in 1..size) {
                    val count = size.toDouble()
                    val k = acos((i * 2.0 - 1.0) / count + -1.0)
                    val h = sqrt(count * Math.PI) * k
                    tags[i - 1].x = (sin(k) * (cos(h) * tagCloudData.radius)).toInt()
                    tags[i - 1].y = (sin(k) * (sin(h) * tagCloudData.radius)).toInt()
                    tags[i - 1].z = (cos(k) * tagCloudData.radius).toInt()
                }
                // Called only after the loop above has written every tag's x, y and z.
                tagCloudData.changeTagCloudViewAngle(
                    tagCloudData.angleX,
                    tagCloudData.angleY
                )
                tagCloudData.calculateTagNum()

                // 标签的权重词的最大值和最小值
                tagCloudData.minPopularity = 9999
                tagCloudData.maxPopularity = 0
                for (i in tags.indices) {
                    val popularity = tags[i].popularity
                    tagCloudData.maxPopularity = max(tagCloudData.maxPopularity, popularity)
                    tagCloudData.minPopularity = min(tagCloudData.minPopularity, popularity)
                }

                // Blend each tag's color between the light and dark color by its popularity
                for (i in tags.indices) {
                    val tag = tags[i]
                    val minValue = tagCloudData.minPopularity
                    val maxValue = tagCloudData.maxPopularity
                    // A percent of 0 gives lightColor and 1 gives darkColor. With min 2 and max
                    // 10, a popularity of 6 gives 0.5, the midpoint. When all popularities are
                    // equal, every tag gets the dark color.
                    val percent =
                        if (minValue == maxValue) {
                            1f
                        } else {
                            (tag.popularity - minValue.toFloat()) /
                                    (maxValue - minValue.toFloat())
                        }
                    val darkColor = tagCloudData.darkColor
                    val lightColor = tagCloudData.lightColor
                    val color = floatArrayOf(
                        1f,
                        lightColor[0] * (1 - percent) + darkColor[0] * percent,
                        lightColor[1] * (1 - percent) + darkColor[1] * percent,
                        (1 - percent) * lightColor[2] + percent * darkColor[2]
                    )
                    // Overwrites only the last four slots of tag.color, so the array needs at
                    // least four entries. The first of the four slots is always 1f.
                    System.arraycopy(color, 0, tag.color, tag.color.size - 4, 4)
                }

                val updatedCloud = view.tagCloud
                updatedCloud.angleX = view.angleX
                updatedCloud.angleY = view.angleY
                updatedCloud.update()
                view.fillData()
            }
        }
    }
}
