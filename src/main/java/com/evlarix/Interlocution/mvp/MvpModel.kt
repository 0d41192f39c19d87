package com.evlarix.Interlocution.mvp

/**
 * model基类接口
 */
interface MvpModel {

}
