/*
 * Product record under a list. Fields prefixed t_ give the template name, code and the image URLs
 * for its pages and selection states. Id, name, code, icon, logo and type describe the product
 * itself, progress and rec_word feed the sprint page, and unitList holds the product's units.
 */
package com.ixrotro.ott.entity;

import java.util.ArrayList;

/**
 * 列表下的产品实体
 */
public class ProductEntity{
	public String t_name;//模板名称
	public String t_code;//模版code
	public String t_background_url;//专题背景图
	public String t_order_url;//付费图
	public String t_exp_url;//前言图
	public String t_rec_url;//推荐页面背景
	public String t_support_url;//我的-活动支持图
	
	public String t_selected_url;//模板--专题列表选中图
	public String t_product_selected_url;//产品--单元选中图
	
	/**
	 * Starts empty rather than null; toString prints every unit and, through them, every course,
	 * so the output can be long.
	 */
	public java.util.ArrayList<UnitEntity> unitList = new ArrayList<UnitEntity>();

	public String id;
	public String name;
	public String code;
	public String iconUrl;
	public String logoUrl;
	public String type;
	/**
	 * Progress is kept as text, so parse it before drawing the bar.
	 */
	public String progress;    //当前冲刺页面迷你条的进度条
	public String rec_word;    //当前冲刺页面推荐语
	
	public String t_product_page_up_url;//产品图片--单元列表向上翻页
	public String t_product_page_down_url;//产品图片--单元列表向下翻页
	public String t_product_page_selected_url;//产品图片--单元列表分页逻辑
	public String t_unit_selected_url;//单元课程两个列表之间选中图
	public String t_unit_page_selected_url;//单元课程列表分页逻辑
	
	public String t_course_selected_url;//课程--目录选中图
	public String t_back_selected_url;//课程--返回选中图
	public String t_indicator_url;//课程-目录选中图--上下箭头
	
	/**
	 * Prints neither progress nor rec_word, nor the t_exp_url-style fields missing from the list
	 * below.
	 */
	@Override
	public String toString() {
		return "PackageEntity [id=" + id + ", code=" + code + ", name=" + name + ", iconUrl=" + iconUrl + ", "
				+ " logoUrl=" + logoUrl + ",type=" + type + ",unitList=" + unitList
				+ ", t_code=" + t_code + ", t_name=" + t_name
				+ ", t_background_url=" + t_background_url
				+ ", t_order_url=" + t_order_url
				+ ", t_exp_url=" + t_exp_url
				+ ", t_rec_url=" + t_rec_url
				+ ", t_support_url=" + t_support_url
				+ ", t_selected_url=" + t_selected_url
				+ ", t_product_selected_url=" + t_product_selected_url
				+ ", t_product_page_up_url=" + t_product_page_up_url
				+ ", t_product_page_down_url=" + t_product_page_down_url
				+ ", t_product_page_selected_url=" + t_product_page_selected_url
				+ ", t_unit_selected_url=" + t_unit_selected_url
				+ ", t_unit_page_selected_url=" + t_unit_page_selected_url
				+ ", t_course_selected_url=" + t_course_selected_url
				+ ", t_back_selected_url=" + t_back_selected_url
				+ ", t_indicator_url=" + t_indicator_url
				+ "]";
	}
	
}
