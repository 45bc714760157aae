/*
 * Response model listing uploaded photos with their processing status and error text. It fills in
 * a default message when no specific error is given.
 */
package com.welrizo.domain.supplier;

import android.text.TextUtils;

import com.welrizo.domain.base.HttpResultDomain;

import java.io.Serializable;
import java.util.List;

public class HttpPhotoSupplierDomain extends HttpResultDomain {
	private static final long serialVersionUID = 1L;
	public List<HttpPhotoSupplier> data;

	public class HttpPhotoSupplier implements Serializable {
		private static final long serialVersionUID = 1L;
		public String id;
		public String name;
		public String url;
		public String time;
		public String error;
		public int status;
		public String personalName;

		/**
		 * An empty error, or one equal to "错误", is replaced in the field with a fixed multi-line
		 * message. Later calls then return that message directly.
		 */
		public String getError() {
			if (TextUtils.isEmpty(error) || error.equals("错误")) {
				error = "导致您上传的图片未能通过后台处理可能由以下原因导致：\n\n1.图片拍摄不清晰，无法识别；\n2.图片拍摄角度产生倾斜；\n3.如果是手写的报价单，可能因为字迹过于自我风格化，无法识别。\n\n请核查后，重新拍摄上传。";
			}
			return error;
		}
	}
}
