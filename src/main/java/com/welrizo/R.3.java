package com.welrizo;

public final class R {

    public static final class drawable {

        public static final int emoji_1f349 = 0x7f020216;

        public static final int emoji_1f34a = 0x7f020217;

        public static final int emoji_1f34b = 0x7f020218;

        public static final int emoji_1f34c = 0x7f020219;

        public static final int emoji_1f34d = 0x7f02021a;

        public static final int emoji_1f34e = 0x7f02021b;

        public static final int emoji_1f34f = 0x7f02021c;

        public static final int emoji_1f350 = 0x7f02021d;

        public static final int emoji_1f351 = 0x7f02021e;

        public static final int emoji_1f352 = 0x7f02021f;

        public static final int emoji_1f353 = 0x7f020220;

        public static final int emoji_1f354 = 0x7f020221;

        public static final int emoji_1f355 = 0x7f020222;

        public static final int emoji_1f356 = 0x7f020223;

        public static final int emoji_1f357 = 0x7f020224;

        public static final int emoji_1f358 = 0x7f020225;

        public static final int emoji_1f359 = 0x7f020226;

        public static final int emoji_1f35a = 0x7f020227;

        public static final int emoji_1f35b = 0x7f020228;

        public static final int emoji_1f35c = 0x7f020229;

        public static final int emoji_1f35d = 0x7f02022a;

        public static final int emoji_1f35e = 0x7f02022b;

        public static final int emoji_1f35f = 0x7f02022c;

        public static final int emoji_1f360 = 0x7f02022d;

        public static final int emoji_1f361 = 0x7f02022e;

        public static final int emoji_1f362 = 0x7f02022f;

        public static final int emoji_1f363 = 0x7f020230;

        public static final int emoji_1f364 = 0x7f020231;

        public static final int emoji_1f365 = 0x7f020232;

        public static final int emoji_1f366 = 0x7f020233;

        public static final int emoji_1f367 = 0x7f020234;

        public static final int emoji_1f368 = 0x7f020235;

        public static final int emoji_1f369 = 0x7f020236;

        public static final int emoji_1f36a = 0x7f020237;

        public static final int emoji_1f36b = 0x7f020238;

        public static final int emoji_1f36c = 0x7f020239;

        public static final int emoji_1f36d = 0x7f02023a;

        public static final int emoji_1f36e = 0x7f02023b;

        public static final int emoji_1f36f = 0x7f02023c;

        public static final int emoji_1f370 = 0x7f02023d;

        public static final int emoji_1f371 = 0x7f02023e;

        public static final int emoji_1f372 = 0x7f02023f;

        public static final int emoji_1f373 = 0x7f020240;

        public static final int emoji_1f374 = 0x7f020241;

        public static final int emoji_1f375 = 0x7f020242;

        public static final int emoji_1f376 = 0x7f020243;

        public static final int emoji_1f377 = 0x7f020244;

        public static final int emoji_1f378 = 0x7f020245;

        public static final int emoji_1f379 = 0x7f020246;

        public static final int emoji_1f37a = 0x7f020247;

        public static final int emoji_1f37b = 0x7f020248;

        public static final int emoji_1f37c = 0x7f020249;

        public static final int emoji_1f380 = 0x7f02024a;

        public static final int emoji_1f381 = 0x7f02024b;

        public static final int emoji_1f382 = 0x7f02024c;

        public static final int emoji_1f383 = 0x7f02024d;

        public static final int emoji_1f384 = 0x7f02024e;

        public static final int emoji_1f385 = 0x7f02024f;

        public static final int emoji_1f386 = 0x7f020250;

        public static final int emoji_1f387 = 0x7f020251;

        public static final int emoji_1f388 = 0x7f020252;

        public static final int emoji_1f389 = 0x7f020253;

        public static final int emoji_1f38a = 0x7f020254;

        public static final int emoji_1f38b = 0x7f020255;

        public static final int emoji_1f38c = 0x7f020256;

        public static final int emoji_1f38d = 0x7f020257;

        public static final int emoji_1f38e = 0x7f020258;

        public static final int emoji_1f38f = 0x7f020259;

        public static final int emoji_1f390 = 0x7f02025a;

        public static final int emoji_1f391 = 0x7f02025b;

        public static final int emoji_1f392 = 0x7f02025c;

        public static final int emoji_1f393 = 0x7f02025d;

        public static final int emoji_1f3a0 = 0x7f02025e;

        public static final int emoji_1f3a1 = 0x7f02025f;

        public static final int emoji_1f3a2 = 0x7f020260;

        public static final int emoji_1f3a3 = 0x7f020261;

        public static final int emoji_1f3a4 = 0x7f020262;

        public static final int emoji_1f3a5 = 0x7f020263;

        public static final int emoji_1f3a6 = 0x7f020264;

        public static final int emoji_1f3a7 = 0x7f020265;

        public static final int emoji_1f3a8 = 0x7f020266;

        public static final int emoji_1f3a9 = 0x7f020267;

        public static final int emoji_1f3aa = 0x7f020268;

        public static final int emoji_1f3ab = 0x7f020269;

        public static final int emoji_1f3ac = 0x7f02026a;

        public static final int emoji_1f3ad = 0x7f02026b;

        public static final int emoji_1f3ae = 0x7f02026c;

        public static final int emoji_1f3af = 0x7f02026d;

        public static final int emoji_1f3b0 = 0x7f02026e;

        public static final int emoji_1f3b1 = 0x7f02026f;

        public static final int emoji_1f3b2 = 0x7f020270;

        public static final int emoji_1f3b3 = 0x7f020271;

        public static final int emoji_1f3b4 = 0x7f020272;

        public static final int emoji_1f3b5 = 0x7f020273;

        public static final int emoji_1f3b6 = 0x7f020274;

        public static final int emoji_1f3b7 = 0x7f020275;

        public static final int emoji_1f3b8 = 0x7f020276;

        public static final int emoji_1f3b9 = 0x7f020277;

        public static final int emoji_1f3ba = 0x7f020278;

        public static final int emoji_1f3bb = 0x7f020279;

        public static final int emoji_1f3bc = 0x7f02027a;

        public static final int emoji_1f3bd = 0x7f02027b;

        public static final int emoji_1f3be = 0x7f02027c;

        public static final int emoji_1f3bf = 0x7f02027d;

        public static final int emoji_1f3c0 = 0x7f02027e;

        public static final int emoji_1f3c1 = 0x7f02027f;

        public static final int emoji_1f3c2 = 0x7f020280;

        public static final int emoji_1f3c3 = 0x7f020281;

        public static final int emoji_1f3c4 = 0x7f020282;

        public static final int emoji_1f3c6 = 0x7f020283;

        public static final int emoji_1f3c7 = 0x7f020284;

        public static final int emoji_1f3c8 = 0x7f020285;

        public static final int emoji_1f3c9 = 0x7f020286;

        public static final int emoji_1f3ca = 0x7f020287;

        public static final int emoji_1f3e0 = 0x7f020288;

        public static final int emoji_1f3e1 = 0x7f020289;

        public static final int emoji_1f3e2 = 0x7f02028a;

        public static final int emoji_1f3e3 = 0x7f02028b;

        public static final int emoji_1f3e4 = 0x7f02028c;

        public static final int emoji_1f3e5 = 0x7f02028d;

        public static final int emoji_1f3e6 = 0x7f02028e;

        public static final int emoji_1f3e7 = 0x7f02028f;

        public static final int emoji_1f3e8 = 0x7f020290;

        public static final int emoji_1f3e9 = 0x7f020291;

        public static final int emoji_1f3ea = 0x7f020292;

        public static final int emoji_1f3eb = 0x7f020293;

        public static final int emoji_1f3ec = 0x7f020294;

        public static final int emoji_1f3ed = 0x7f020295;

        public static final int emoji_1f3ee = 0x7f020296;

        public static final int emoji_1f3ef = 0x7f020297;

        public static final int emoji_1f3f0 = 0x7f020298;

        public static final int emoji_1f400 = 0x7f020299;

        public static final int emoji_1f401 = 0x7f02029a;

        public static final int emoji_1f402 = 0x7f02029b;

        public static final int emoji_1f403 = 0x7f02029c;

        public static final int emoji_1f404 = 0x7f02029d;

        public static final int emoji_1f405 = 0x7f02029e;

        public static final int emoji_1f406 = 0x7f02029f;

        public static final int emoji_1f407 = 0x7f0202a0;

        public static final int emoji_1f408 = 0x7f0202a1;

        public static final int emoji_1f409 = 0x7f0202a2;

        public static final int emoji_1f40a = 0x7f0202a3;

        public static final int emoji_1f40b = 0x7f0202a4;

        public static final int emoji_1f40c = 0x7f0202a5;

        public static final int emoji_1f40d = 0x7f0202a6;

        public static final int emoji_1f40e = 0x7f0202a7;

        public static final int emoji_1f40f = 0x7f0202a8;

        public static final int emoji_1f410 = 0x7f0202a9;

        public static final int emoji_1f411 = 0x7f0202aa;

        public static final int emoji_1f412 = 0x7f0202ab;

        public static final int emoji_1f413 = 0x7f0202ac;

        public static final int emoji_1f414 = 0x7f0202ad;

        public static final int emoji_1f415 = 0x7f0202ae;

        public static final int emoji_1f416 = 0x7f0202af;

        public static final int emoji_1f417 = 0x7f0202b0;

        public static final int emoji_1f418 = 0x7f0202b1;

        public static final int emoji_1f419 = 0x7f0202b2;

        public static final int emoji_1f41a = 0x7f0202b3;

        public static final int emoji_1f41b = 0x7f0202b4;

        public static final int emoji_1f41c = 0x7f0202b5;

        public static final int emoji_1f41d = 0x7f0202b6;

        public static final int emoji_1f41e = 0x7f0202b7;

        public static final int emoji_1f41f = 0x7f0202b8;

        public static final int emoji_1f420 = 0x7f0202b9;

        public static final int emoji_1f421 = 0x7f0202ba;

        public static final int emoji_1f422 = 0x7f0202bb;

        public static final int emoji_1f423 = 0x7f0202bc;

        public static final int emoji_1f424 = 0x7f0202bd;

        public static final int emoji_1f425 = 0x7f0202be;

        public static final int emoji_1f426 = 0x7f0202bf;

        public static final int emoji_1f427 = 0x7f0202c0;

        public static final int emoji_1f428 = 0x7f0202c1;

        public static final int emoji_1f429 = 0x7f0202c2;

        public static final int emoji_1f42a = 0x7f0202c3;

        public static final int emoji_1f42b = 0x7f0202c4;

        public static final int emoji_1f42c = 0x7f0202c5;

        public static final int emoji_1f42d = 0x7f0202c6;

        public static final int emoji_1f42e = 0x7f0202c7;

        public static final int emoji_1f42f = 0x7f0202c8;

        public static final int emoji_1f430 = 0x7f0202c9;

        public static final int emoji_1f431 = 0x7f0202ca;

        public static final int emoji_1f432 = 0x7f0202cb;

        public static final int emoji_1f433 = 0x7f0202cc;

        public static final int emoji_1f434 = 0x7f0202cd;

        public static final int emoji_1f435 = 0x7f0202ce;

        public static final int emoji_1f436 = 0x7f0202cf;

        public static final int emoji_1f437 = 0x7f0202d0;

        public static final int emoji_1f438 = 0x7f0202d1;

        public static final int emoji_1f439 = 0x7f0202d2;

        public static final int emoji_1f43a = 0x7f0202d3;

        public static final int emoji_1f43b = 0x7f0202d4;

        public static final int emoji_1f43c = 0x7f0202d5;

        public static final int emoji_1f43d = 0x7f0202d6;

        public static final int emoji_1f43e = 0x7f0202d7;

        public static final int emoji_1f440 = 0x7f0202d8;

        public static final int emoji_1f442 = 0x7f0202d9;

        public static final int emoji_1f443 = 0x7f0202da;

        public static final int emoji_1f444 = 0x7f0202db;

        public static final int emoji_1f445 = 0x7f0202dc;

        public static final int emoji_1f446 = 0x7f0202dd;

        public static final int emoji_1f447 = 0x7f0202de;

        public static final int emoji_1f448 = 0x7f0202df;

        public static final int emoji_1f449 = 0x7f0202e0;

        public static final int emoji_1f44a = 0x7f0202e1;

        public static final int emoji_1f44b = 0x7f0202e2;

        public static final int emoji_1f44c = 0x7f0202e3;

        public static final int emoji_1f44d = 0x7f0202e4;

        public static final int emoji_1f44e = 0x7f0202e5;

        public static final int emoji_1f44f = 0x7f0202e6;

        public static final int emoji_1f450 = 0x7f0202e7;

        public static final int emoji_1f451 = 0x7f0202e8;

        public static final int emoji_1f452 = 0x7f0202e9;

        public static final int emoji_1f453 = 0x7f0202ea;

        public static final int emoji_1f454 = 0x7f0202eb;

        public static final int emoji_1f455 = 0x7f0202ec;

        public static final int emoji_1f456 = 0x7f0202ed;

        public static final int emoji_1f457 = 0x7f0202ee;

        public static final int emoji_1f458 = 0x7f0202ef;

        public static final int emoji_1f459 = 0x7f0202f0;

        public static final int emoji_1f45a = 0x7f0202f1;

        public static final int emoji_1f45b = 0x7f0202f2;

        public static final int emoji_1f45c = 0x7f0202f3;

        public static final int emoji_1f45d = 0x7f0202f4;

        public static final int emoji_1f45e = 0x7f0202f5;

        public static final int emoji_1f45f = 0x7f0202f6;

        public static final int emoji_1f460 = 0x7f0202f7;

        public static final int emoji_1f461 = 0x7f0202f8;

        public static final int emoji_1f462 = 0x7f0202f9;

        public static final int emoji_1f463 = 0x7f0202fa;

        public static final int emoji_1f464 = 0x7f0202fb;

        public static final int emoji_1f465 = 0x7f0202fc;

        public static final int emoji_1f466 = 0x7f0202fd;

        public static final int emoji_1f467 = 0x7f0202fe;

        public static final int emoji_1f468 = 0x7f0202ff;

        public static final int emoji_1f469 = 0x7f020300;

        public static final int emoji_1f46a = 0x7f020301;

        public static final int emoji_1f46b = 0x7f020302;

        public static final int emoji_1f46c = 0x7f020303;

        public static final int emoji_1f46d = 0x7f020304;

        public static final int emoji_1f46e = 0x7f020305;

        public static final int emoji_1f46f = 0x7f020306;

        public static final int emoji_1f470 = 0x7f020307;

        public static final int emoji_1f471 = 0x7f020308;

        public static final int emoji_1f472 = 0x7f020309;

        public static final int emoji_1f473 = 0x7f02030a;

        public static final int emoji_1f474 = 0x7f02030b;

        public static final int emoji_1f475 = 0x7f02030c;

        public static final int emoji_1f476 = 0x7f02030d;

        public static final int emoji_1f477 = 0x7f02030e;

        public static final int emoji_1f478 = 0x7f02030f;

        public static final int emoji_1f479 = 0x7f020310;

        public static final int emoji_1f47a = 0x7f020311;

        public static final int emoji_1f47b = 0x7f020312;

        public static final int emoji_1f47c = 0x7f020313;

        public static final int emoji_1f47d = 0x7f020314;

        public static final int emoji_1f47e = 0x7f020315;

        public static final int emoji_1f47f = 0x7f020316;

        public static final int emoji_1f480 = 0x7f020317;

        public static final int emoji_1f481 = 0x7f020318;

        public static final int emoji_1f482 = 0x7f020319;

        public static final int emoji_1f483 = 0x7f02031a;

        public static final int emoji_1f484 = 0x7f02031b;

        public static final int emoji_1f485 = 0x7f02031c;

        public static final int emoji_1f486 = 0x7f02031d;

        public static final int emoji_1f487 = 0x7f02031e;

        public static final int emoji_1f488 = 0x7f02031f;

        public static final int emoji_1f489 = 0x7f020320;

        public static final int emoji_1f48a = 0x7f020321;

        public static final int emoji_1f48b = 0x7f020322;

        public static final int emoji_1f48c = 0x7f020323;

        public static final int emoji_1f48d = 0x7f020324;

        public static final int emoji_1f48e = 0x7f020325;

        public static final int emoji_1f48f = 0x7f020326;

        public static final int emoji_1f490 = 0x7f020327;

        public static final int emoji_1f491 = 0x7f020328;

        public static final int emoji_1f492 = 0x7f020329;

        public static final int emoji_1f493 = 0x7f02032a;

        public static final int emoji_1f494 = 0x7f02032b;

        public static final int emoji_1f495 = 0x7f02032c;

        public static final int emoji_1f496 = 0x7f02032d;

        public static final int emoji_1f497 = 0x7f02032e;

        public static final int emoji_1f498 = 0x7f02032f;

        public static final int emoji_1f499 = 0x7f020330;

        public static final int emoji_1f49a = 0x7f020331;

        public static final int emoji_1f49b = 0x7f020332;

        public static final int emoji_1f49c = 0x7f020333;

        public static final int emoji_1f49d = 0x7f020334;

        public static final int emoji_1f49e = 0x7f020335;

        public static final int emoji_1f49f = 0x7f020336;

        public static final int emoji_1f4a0 = 0x7f020337;

        public static final int emoji_1f4a1 = 0x7f020338;

        public static final int emoji_1f4a2 = 0x7f020339;

        public static final int emoji_1f4a3 = 0x7f02033a;

        public static final int emoji_1f4a4 = 0x7f02033b;

        public static final int emoji_1f4a5 = 0x7f02033c;

        public static final int emoji_1f4a6 = 0x7f02033d;

        public static final int emoji_1f4a7 = 0x7f02033e;

        public static final int emoji_1f4a8 = 0x7f02033f;

        public static final int emoji_1f4a9 = 0x7f020340;

        public static final int emoji_1f4aa = 0x7f020341;

        public static final int emoji_1f4ab = 0x7f020342;

        public static final int emoji_1f4ac = 0x7f020343;

        public static final int emoji_1f4ad = 0x7f020344;

        public static final int emoji_1f4ae = 0x7f020345;

        public static final int emoji_1f4af = 0x7f020346;

        public static final int emoji_1f4b0 = 0x7f020347;

        public static final int emoji_1f4b1 = 0x7f020348;

        public static final int emoji_1f4b2 = 0x7f020349;

        public static final int emoji_1f4b3 = 0x7f02034a;

        public static final int emoji_1f4b4 = 0x7f02034b;

        public static final int emoji_1f4b5 = 0x7f02034c;

        public static final int emoji_1f4b6 = 0x7f02034d;

        public static final int emoji_1f4b7 = 0x7f02034e;

        public static final int emoji_1f4b8 = 0x7f02034f;

        public static final int emoji_1f4b9 = 0x7f020350;

        public static final int emoji_1f4ba = 0x7f020351;

        public static final int emoji_1f4bb = 0x7f020352;

        public static final int emoji_1f4bc = 0x7f020353;

        public static final int emoji_1f4bd = 0x7f020354;

        public static final int emoji_1f4be = 0x7f020355;

        public static final int emoji_1f4bf = 0x7f020356;

        public static final int emoji_1f4c0 = 0x7f020357;

        public static final int emoji_1f4c1 = 0x7f020358;

        public static final int emoji_1f4c2 = 0x7f020359;

        public static final int emoji_1f4c3 = 0x7f02035a;

        public static final int emoji_1f4c4 = 0x7f02035b;

        public static final int emoji_1f4c5 = 0x7f02035c;

        public static final int emoji_1f4c6 = 0x7f02035d;

        public static final int emoji_1f4c7 = 0x7f02035e;

        public static final int emoji_1f4c8 = 0x7f02035f;

        public static final int emoji_1f4c9 = 0x7f020360;

        public static final int emoji_1f4ca = 0x7f020361;

        public static final int emoji_1f4cb = 0x7f020362;

        public static final int emoji_1f4cc = 0x7f020363;

        public static final int emoji_1f4cd = 0x7f020364;

        public static final int emoji_1f4ce = 0x7f020365;

        public static final int emoji_1f4cf = 0x7f020366;

        public static final int emoji_1f4d0 = 0x7f020367;

        public static final int emoji_1f4d1 = 0x7f020368;

        public static final int emoji_1f4d2 = 0x7f020369;

        public static final int emoji_1f4d3 = 0x7f02036a;

        public static final int emoji_1f4d4 = 0x7f02036b;

        public static final int emoji_1f4d5 = 0x7f02036c;

        public static final int emoji_1f4d6 = 0x7f02036d;

        public static final int emoji_1f4d7 = 0x7f02036e;

        public static final int emoji_1f4d8 = 0x7f02036f;

        public static final int emoji_1f4d9 = 0x7f020370;

        public static final int emoji_1f4da = 0x7f020371;

        public static final int emoji_1f4db = 0x7f020372;

        public static final int emoji_1f4dc = 0x7f020373;

        public static final int emoji_1f4dd = 0x7f020374;

        public static final int emoji_1f4de = 0x7f020375;

        public static final int emoji_1f4df = 0x7f020376;

        public static final int emoji_1f4e0 = 0x7f020377;

        public static final int emoji_1f4e1 = 0x7f020378;

        public static final int emoji_1f4e2 = 0x7f020379;

        public static final int emoji_1f4e3 = 0x7f02037a;

        public static final int emoji_1f4e4 = 0x7f02037b;

        public static final int emoji_1f4e5 = 0x7f02037c;

        public static final int emoji_1f4e6 = 0x7f02037d;

        public static final int emoji_1f4e7 = 0x7f02037e;

        public static final int emoji_1f4e8 = 0x7f02037f;

        public static final int emoji_1f4e9 = 0x7f020380;

        public static final int emoji_1f4ea = 0x7f020381;

        public static final int emoji_1f4eb = 0x7f020382;

        public static final int emoji_1f4ec = 0x7f020383;

        public static final int emoji_1f4ed = 0x7f020384;

        public static final int emoji_1f4ee = 0x7f020385;

        public static final int emoji_1f4ef = 0x7f020386;

        public static final int emoji_1f4f0 = 0x7f020387;

        public static final int emoji_1f4f1 = 0x7f020388;

        public static final int emoji_1f4f2 = 0x7f020389;

        public static final int emoji_1f4f3 = 0x7f02038a;

        public static final int emoji_1f4f4 = 0x7f02038b;

        public static final int emoji_1f4f5 = 0x7f02038c;

        public static final int emoji_1f4f6 = 0x7f02038d;

        public static final int emoji_1f4f7 = 0x7f02038e;

        public static final int emoji_1f4f9 = 0x7f02038f;

        public static final int emoji_1f4fa = 0x7f020390;

        public static final int emoji_1f4fb = 0x7f020391;

        public static final int emoji_1f4fc = 0x7f020392;

        public static final int emoji_1f500 = 0x7f020393;

        public static final int emoji_1f501 = 0x7f020394;

        public static final int emoji_1f502 = 0x7f020395;

        public static final int emoji_1f503 = 0x7f020396;

        public static final int emoji_1f504 = 0x7f020397;

        public static final int emoji_1f505 = 0x7f020398;

        public static final int emoji_1f506 = 0x7f020399;

        public static final int emoji_1f507 = 0x7f02039a;

        public static final int emoji_1f508 = 0x7f02039b;

        public static final int emoji_1f509 = 0x7f02039c;

        public static final int emoji_1f50a = 0x7f02039d;

        public static final int emoji_1f50b = 0x7f02039e;

        public static final int emoji_1f50c = 0x7f02039f;

        public static final int emoji_1f50d = 0x7f0203a0;

        public static final int emoji_1f50e = 0x7f0203a1;

        public static final int emoji_1f50f = 0x7f0203a2;

        public static final int emoji_1f510 = 0x7f0203a3;

        public static final int emoji_1f511 = 0x7f0203a4;

        public static final int emoji_1f512 = 0x7f0203a5;

        public static final int emoji_1f513 = 0x7f0203a6;

        public static final int emoji_1f514 = 0x7f0203a7;

        public static final int emoji_1f515 = 0x7f0203a8;

        public static final int emoji_1f516 = 0x7f0203a9;

        public static final int emoji_1f517 = 0x7f0203aa;

        public static final int emoji_1f518 = 0x7f0203ab;

        public static final int emoji_1f519 = 0x7f0203ac;

        public static final int emoji_1f51a = 0x7f0203ad;

        public static final int emoji_1f51b = 0x7f0203ae;

        public static final int emoji_1f51c = 0x7f0203af;
    }
}
