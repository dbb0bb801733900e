package com.bellero.ibiza.tool;

/**
 * Page and setting kinds passed between the TV screens.
 */
public class Constants {

	/** SimpleActivity's pages, put as the "fragment_page" extra. */
	public enum FragmentPage {
		VIP, INPUT_PASSCODE, SETTING_PASSCODE, BUY_VIP, ONLINE_PAY, LANGUAGE_SETTTING,
		MEMBER_CENTER, MY_ACCOUNT, DOWNLOAD_IBIZA, MEMBER_LOGIN, DETAIL;

		public int getValue() {
			return ordinal();
		}

		public static FragmentPage valueOf(int value) {
			return value >= 0 && value < values().length ? values()[value] : DETAIL;
		}
	}

	/** The home screen's settings tiles. */
	public enum SettingType {
		MEMBER_CENTER, MY_FAVORIT, MY_ACCOUNT, BUY_VIP, ONLIEN_PAY, DOWNLOAD_IBIZA, LOCK, LANGUAGE_SETTTING, TERMS, VIP_STATUS
	}

	/** MoreActivity's "Type" extra. */
	public enum PageType {
		MORE, FAVOR;

		public int getValue() {
			return ordinal();
		}
	}
}
