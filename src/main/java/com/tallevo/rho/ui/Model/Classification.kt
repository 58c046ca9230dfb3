/*
 * Lists account classifications whose toString gives a snake_case text; for example, RothIRA
 * becomes "roth_ira".
 */
package com.tallevo.rho.ui.Model

enum class Classification {
    Individual, JointSurvivor, Entity, TraditionalIRA, RothIRA, RolloverIRA, SepIRA, Joint;


    /**
     * Replaces the enum's default name output. The when covers every constant, so adding a
     * constant without a branch here fails to compile.
     */
    override fun toString(): String {

        return when (this) {
            Individual -> {
                "individual"
            }
            JointSurvivor -> {
                "joint_survivor"
            }
            Entity -> {
                "entity"
            }
            TraditionalIRA -> {
                "traditional_ira"
            }
            RothIRA -> {
                "roth_ira"
            }
            RolloverIRA -> {
                "rollover_ira"
            }
            SepIRA -> {
                "sep_ira"
            }

            Joint -> {
                "joint"
            }
        }
    }

}
