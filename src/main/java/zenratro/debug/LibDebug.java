/*
 * Holds static debug switches: isOn is the master flag, and the nested classes hold per-feature
 * test flags derived from it.
 */
package zenratro.debug;

public class LibDebug {
	public static boolean ENABLE_JRE_MODE = false;


	/**
	 * 在进入正式测试/发布阶段前，需要按以下指示修改：<br/>
	 * <ul>
	 * <li>isOn ： 1) 置为false；</li>
	 * </ul>
	 */
	public static boolean isOn = false;
	public static final String[] DEVELOPER_EMAIL = {"developer@mail.example"};

	/**
	 * Final and copied from isOn when the class is initialised, so setting isOn at runtime does
	 * not change it.
	 */
	public static final boolean isLogOn = isOn;



	/** 短信发送功能调试项 */
	public static final class SMSTest {
		public static final String TM = "短信模拟测试：";
		/** 测试模拟网络断线的环境下，短信发送的“每一个”短信是否开启新线程进行发送 */
		public static final boolean test_no_new_thread_for_each_sms = isOn && false;
		public static final boolean test_no_broadcast_sms = isOn && false;
		public static final boolean test_no_SMS_sending = isOn && false;
		/** 测试短信发送失败后的处理机制 */
		public static final boolean test_SMS_sending_failure = isOn && false;
	}

	/** 设备系统信息模块调试项目 */
	public static final class SysInfoTest {
		public static final String TM = "短信模拟测试：";
		public static final boolean test_no_SIM2 = isOn && false;
		public static final boolean test_no_SIM1 = isOn && false;
		public static final boolean test_no_SIM = isOn && false;
		/**
		 * -1：不进行测试
		 */
		public static final int test_IMSI_type = -1;
		public static final boolean test_chose_IMSI_type_manual = isOn && false;
		public static final String test_IMSI_for_thought = null;
		public static final boolean test_no_IMSI = isOn && false;
	}

	/** 通用双卡测试 */
	public static final class DualSimTest {
		public static final String TM = "基本模拟测试：";
		/** 交由各子项测试自己决定是否执行双卡测试 */
		public static final boolean test_force_dualsim_enabled = isOn && false;
		/** 是否强制双卡 */
		public static final boolean test_force_dualsim = isOn && test_force_dualsim_enabled;
		/** 假定只有一张SIM卡时的另一渠道（有取决于手机调试模式的，取决于SIM卡的，还有随机性的） */
		public static final boolean test_sim_for_thought = isOn && test_force_dualsim_enabled;
	}

	/**
	 * 基本测试项
	 */
	public static final class BASE {
		public static final String TM = "基本模拟测试：";
		/** 是否测试默认的异常处理，即，出现异常时，弹出提示，且立即退出程序 */
		public static final boolean Set_MainThread_DefaultUncaughtExceptionHandler = isOn && false;


	}
}
