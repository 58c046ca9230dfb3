/*
 * Defines three fixed promotional screens, each entry bundling the title, subtitle, body text,
 * image reference, fine print and button label shown for it.
 */
package com.tallevo.rho.ui.Model.preauth

/**
 * displayImage is a text path of the form drawable/name rather than a resource id, so it must be
 * resolved before display; text values may embed \n line breaks.
 */
enum class PreAuthEnum(
    val title: String,
    val subTitle: String,
    val specificationDescription: String,
    val displayImage: String,
    val moreInformation: String,
    val primaryActionButtonTitle: String,
) {
    /**
     * Declaration order sets ordinal and values() order, so reordering entries changes any
     * position-based lookup; this is the only entry whose button leads to pricing instead of Sign
     * up.
     */
    CommisionFree(
        title = "Commission Free Investing",
        subTitle = "Pricing built for the Active Investor.",
        specificationDescription = "Our pricing couldn't be simpler\nNo, really.",
        displayImage = "drawable/commissionfree",
        moreInformation = "*Single Listing Index Options are subject to a $0.35/contract fee in addition to any pass-through exchange fees. Northwind Securities passes along all exchange, OCC, and regulatory fees.",
        primaryActionButtonTitle = "Learn More About Pricing"
    ),
    CustomerService(
        title = "Customer Service",
        subTitle = "Impossible to reach your current broker?",
        specificationDescription = "It's probably because they don't event have a phone number, but guess what... we do.",
        displayImage = "drawable/customerservice",
        moreInformation = "Talk to real human and not an AI\npowered chat bot.",
        primaryActionButtonTitle = "Sign up"
    ),
    TradingSimplified(
        title = "Advanced Trading Simplified",
        subTitle = "Our Dash platform is simple, yet powerful.",
        specificationDescription = "Basic and Advanced orders, we've got you covered. Streaming charts and quotes? Check.",
        displayImage = "drawable/tradingsimplified",
        moreInformation = "Discover trade ideas, and manage your\nportfolio on the go.",
        primaryActionButtonTitle = "Sign up"
    )
}
