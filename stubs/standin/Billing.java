package standin;

/**
 * Plain stand-in for the billing services (Alipay, WeChat, UnionPay, the cashier SDK): they are
 * not rebuilt. Every pay channel stand-in answers unpaid; only a test's own call may set paid.
 */
public class Billing {
    public static boolean paid = false;
}
